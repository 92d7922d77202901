/*
 * A plain data holder with a getter for each field. It has a single setter, for code_status, so
 * that is the only value code can change after the object has been filled. Because the wrapper and
 * the record share one class, each instance has every field, and which ones hold values depends on
 * the reply it was read from.
 */
package com.quavitec.team.app.model;

import java.io.Serializable;

/**
 * Both the reply wrapper (error, message, data) and the coupon record in data. The same record
 * also carries the counters of the index calls (count, userCount) and the about-us settings.
 * Serializable because DeCourseModel and IndexModel.Index hold one.
 */
public class Coupon implements Serializable {

	private String error;
	private String message;
	/**
	 * The record has the same type as its wrapper, so on the record this is simply another field.
	 */
	private Coupon data;
	private String coupon_id;
	private String coupon_name;
	private String coupon_price;
	private String sell_price;
	private String coupon_stock;
	/**
	 * Unlike most fields, these two are int, so a missing value reads as 0 rather than null.
	 */
	private int coupon_type;
	private int coupon_zengpin;
	private String coupon_detail;
	private String coupon_rules;
	private String coupon_start_date;
	private String coupon_end_date;
	private String coupon_code;
	private String code_status;
	private String end_status;
	private String order_id;
	private String course_id;
	private String course_name;
	private String school_id;
	private String shop_id;
	private String shop_name;
	private String course_pic;
	private String head_pic;
	private Zeng zeng;
	/**
	 * Counters from the index calls, kept as text like the other numbers here.
	 */
	private String count;
	private String userCount;
	/**
	 * The about-us settings: contact details and links, all kept as strings.
	 */
	private String customer_service_phone;
	private String customer_service_email;
	private String site_url;
	private String wechat_name;
	private String weibo_url;

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public Coupon getData() {
		return data;
	}

	public String getCoupon_id() {
		return coupon_id;
	}

	public String getCoupon_name() {
		return coupon_name;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public String getSell_price() {
		return sell_price;
	}

	public String getCoupon_stock() {
		return coupon_stock;
	}

	public int getCoupon_type() {
		return coupon_type;
	}

	public int getCoupon_zengpin() {
		return coupon_zengpin;
	}

	public String getCoupon_detail() {
		return coupon_detail;
	}

	public String getCoupon_rules() {
		return coupon_rules;
	}

	public String getCoupon_start_date() {
		return coupon_start_date;
	}

	public String getCoupon_end_date() {
		return coupon_end_date;
	}

	public String getCoupon_code() {
		return coupon_code;
	}

	public String getCode_status() {
		return code_status;
	}

	/**
	 * The only setter, so a held record can have its code status updated in place while every
	 * other field keeps its parsed value.
	 */
	public void setCode_status(String code_status) {
		this.code_status = code_status;
	}

	public String getEnd_status() {
		return end_status;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getCourse_id() {
		return course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getSchool_id() {
		return school_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getCourse_pic() {
		return course_pic;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public Zeng getZeng() {
		return zeng;
	}

	public String getCount() {
		return count;
	}

	public String getUserCount() {
		return userCount;
	}

	public String getCustomer_service_phone() {
		return customer_service_phone;
	}

	public String getCustomer_service_email() {
		return customer_service_email;
	}

	public String getSite_url() {
		return site_url;
	}

	public String getWechat_name() {
		return wechat_name;
	}

	public String getWeibo_url() {
		return weibo_url;
	}
}
