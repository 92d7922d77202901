/*
 * Holds one course record together with its school's details as plain mutable fields, each read
 * and written through its own getter and setter with no checks or conversions. The same class also
 * carries error and message text and a nested instance of itself in data, so one object can act as
 * an outer wrapper whose data holds the course values. Nothing here enforces a call order or
 * shares state between objects. Every instance field starts null except is_certified, which starts
 * at 0, and keeps whatever the last setter call stored; toString renders a fixed subset of the
 * fields.
 */
package com.quavitec.team.app.model;

import java.util.ArrayList;

public class DeCourseModel extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String error;
	private String message;
	/**
	 * data has this same type, so a wrapper and its payload share every field; toString prints
	 * data through data's own toString, so data must never point back to this object or to one
	 * that contains it.
	 */
	private DeCourseModel data;
	/**
	 * is_certified is the one primitive field, so it reads 0 until set, and an unset value cannot
	 * be told apart from an explicit 0.
	 */
	private int is_certified;
	private String merchant_type;
	private String school_id;
	private String school_name;
	private String school_address;
	private String school_tel;

	/**
	 * Latitude and longitude stay as text; a caller needing numbers must parse them and handle
	 * null when they were never set.
	 */
	private String school_lat;
	private String school_lng;

	private String course_id;
	private String course_name;
	private String course_pic;
	/**
	 * Price is a String with no format check, so a value such as "abc" is stored as given.
	 */
	private String course_price;
	private String course_parent_type;
	private String course_type;
	/**
	 * Ages are Strings, so comparing them as text misorders them: "10".compareTo("9") is negative,
	 * so parse them before checking a range.
	 */
	private String course_min_age;
	private String course_max_age;
	private String course_detail;
	/**
	 * trial_list and coupon_list each hold one Coupon object, not a collection.
	 */
	private Coupon trial_list;
	private Coupon coupon_list;
	/**
	 * Hour and minute are separate Strings with no range check and no combined time value.
	 */
	private String course_assign_hour;
	private String course_assign_minute;
	private String head_pic;
	private String has_zengpin;
	private String is_collection;// 收藏
	private String course_star;// 星星
	private String course_class_people;// 上课人数

	/**
	 * The five star ratings are independent; total_star is never computed from the other four in
	 * this class.
	 */
	private String total_star;
	private String teach_star;
	private String teacher_star;
	private String environment_star;
	private String traffic_star;
	private String has_trial;// 是否有试听课
	private String has_coupon;// 是否有超值优惠券
	/**
	 * comment_count is kept apart from comment_list, so nothing keeps it equal to the list size.
	 */
	private String comment_count;// 评论总数
	/**
	 * The setter keeps the caller's list reference, so later changes to that list, or to the one
	 * getComment_list returns, are seen here.
	 */
	private ArrayList<Commen> comment_list;

	private String has_act;// 是否有活动
	/**
	 * act_list holds one Act object, not a collection.
	 */
	private Act act_list;// 活动列表

	public String getSchool_lat() {
		return school_lat;
	}

	public void setSchool_lat(String school_lat) {
		this.school_lat = school_lat;
	}

	public String getSchool_lng() {
		return school_lng;
	}

	public void setSchool_lng(String school_lng) {
		this.school_lng = school_lng;
	}

	public Act getAct_list() {
		return act_list;
	}

	public void setAct_list(Act act_list) {
		this.act_list = act_list;
	}

	public String getHas_act() {
		return has_act;
	}

	public void setHas_act(String has_act) {
		this.has_act = has_act;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getHas_zengpin() {
		return has_zengpin;
	}

	public void setHas_zengpin(String has_zengpin) {
		this.has_zengpin = has_zengpin;
	}

	public void setTotal_star(String total_star) {
		this.total_star = total_star;
	}

	public String getTotal_star() {
		return total_star;
	}

	public void setTeach_star(String teach_star) {
		this.teach_star = teach_star;
	}

	public String getTeach_star() {
		return teach_star;
	}

	public void setTeacher_star(String teacher_star) {
		this.teacher_star = teacher_star;
	}

	public String getTeacher_star() {
		return teacher_star;
	}

	public void setEnvironment_star(String environment_star) {
		this.environment_star = environment_star;
	}

	public String getEnvironment_star() {
		return environment_star;
	}

	public void setTraffic_star(String traffic_star) {
		this.traffic_star = traffic_star;
	}

	public String getTraffic_star() {
		return traffic_star;
	}

	public void setCourse_class_people(String course_class_people) {
		this.course_class_people = course_class_people;
	}

	public String getCourse_class_people() {
		return course_class_people;
	}

	public void setCourse_assign_hour(String course_assign_hour) {
		this.course_assign_hour = course_assign_hour;
	}

	public String getCourse_assign_hour() {
		return course_assign_hour;
	}

	public void setCourse_assign_minute(String course_assign_minute) {
		this.course_assign_minute = course_assign_minute;
	}

	public String getCourse_assign_minute() {
		return course_assign_minute;
	}

	public void setHas_trial(String has_trial) {
		this.has_trial = has_trial;
	}

	public String getHas_trial() {
		return has_trial;
	}

	public void setHas_coupon(String has_coupon) {
		this.has_coupon = has_coupon;
	}

	public String getHas_coupon() {
		return has_coupon;
	}

	public String getIs_collection() {
		return is_collection;
	}

	public void setIs_collection(String is_collection) {
		this.is_collection = is_collection;
	}

	public String getCourse_star() {
		return course_star;
	}

	public void setCourse_star(String course_star) {
		this.course_star = course_star;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns the nested payload object, which stays null until setData is called.
	 */
	public DeCourseModel getData() {
		return data;
	}

	public void setData(DeCourseModel data) {
		this.data = data;
	}

	public int getIs_certified() {
		return is_certified;
	}

	public void setIs_certified(int is_certified) {
		this.is_certified = is_certified;
	}

	public String getMerchant_type() {
		return merchant_type;
	}

	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getSchool_address() {
		return school_address;
	}

	public void setSchool_address(String school_address) {
		this.school_address = school_address;
	}

	public String getSchool_tel() {
		return school_tel;
	}

	public void setSchool_tel(String school_tel) {
		this.school_tel = school_tel;
	}

	public String getCourse_pic() {
		return course_pic;
	}

	public void setCourse_pic(String course_pic) {
		this.course_pic = course_pic;
	}

	public String getCourse_price() {
		return course_price;
	}

	public void setCourse_price(String course_price) {
		this.course_price = course_price;
	}

	public String getCourse_parent_type() {
		return course_parent_type;
	}

	public void setCourse_parent_type(String course_parent_type) {
		this.course_parent_type = course_parent_type;
	}

	public String getCourse_type() {
		return course_type;
	}

	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}

	public String getCourse_min_age() {
		return course_min_age;
	}

	public void setCourse_min_age(String course_min_age) {
		this.course_min_age = course_min_age;
	}

	public String getCourse_max_age() {
		return course_max_age;
	}

	public void setCourse_max_age(String course_max_age) {
		this.course_max_age = course_max_age;
	}

	public String getCourse_detail() {
		return course_detail;
	}

	public void setCourse_detail(String course_detail) {
		this.course_detail = course_detail;
	}

	public Coupon getTrial_list() {
		return trial_list;
	}

	public void setTrial_list(Coupon trial_list) {
		this.trial_list = trial_list;
	}

	public Coupon getCoupon_list() {
		return coupon_list;
	}

	public void setCoupon_list(Coupon coupon_list) {
		this.coupon_list = coupon_list;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public ArrayList<Commen> getComment_list() {
		return comment_list;
	}

	public void setComment_list(ArrayList<Commen> comment_list) {
		this.comment_list = comment_list;
	}

	/**
	 * Builds a one-line summary from error, message, data, is_certified, merchant_type, school_id,
	 * school_name, school_address, school_tel, the course fields from course_id through
	 * course_detail, both Coupon fields, comment_count and comment_list; the coordinates, assign
	 * hour and minute, head_pic, has_zengpin, is_collection, course_star, course_class_people, the
	 * star ratings, has_trial, has_coupon and the act fields do not appear.
	 */
	@Override
	public String toString() {
		// String concatenation turns a null field into the text null instead of failing, and data
		// is expanded through its own toString, so nested wrappers print recursively.
		return "DeCourseModel [error=" + error + ", message=" + message
				+ ", data=" + data + ", is_certified=" + is_certified
				+ ", merchant_type=" + merchant_type + ", school_id="
				+ school_id + ", school_name=" + school_name
				+ ", school_address=" + school_address + ", school_tel="
				+ school_tel + ", coupon_id=" + course_id + ", coupon_name="
				+ course_name + ", course_pic=" + course_pic
				+ ", course_price=" + course_price + ", course_parent_type="
				+ course_parent_type + ", course_type=" + course_type
				+ ", course_min_age=" + course_min_age + ", course_max_age="
				+ course_max_age + ", course_detail=" + course_detail
				+ ", trial_list=" + trial_list + ", coupon_list=" + coupon_list
				+ ", comment_count=" + comment_count + ", comment_list="
				+ comment_list + "]";
	}

}
