/*
 * Holds one listing row for a course offered by a school: pictures, flags, prices, coupon details,
 * stock and distance are all kept as strings, and only the course and school ids are ints. Every
 * member is a plain field with a getter and a setter, so values are stored and returned as given,
 * with nothing parsed, converted or checked. The class extends BaseEntity and declares
 * serialVersionUID 1L, and toString prints a subset of the fields for logging.
 */
package com.quavitec.team.app.model;

public class MyAdvisead extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private String head_pic;
	/**
	 * The flags are strings, not booleans, so whatever text the source sends is kept unchanged and
	 * callers must compare it themselves.
	 */
	private String has_coupon;
	private String has_trial;
	/**
	 * Prices and stock stay text here; no numeric check is made, so an empty or non-numeric value
	 * is stored as is.
	 */
	private String course_price;
	
	private String merchant_star;
	private String merchant_certified;
	private String user_love;
	private String coupon_price;
	private String coupon_sell_price;
	private String coupon_stock;
	private String school_name;
	/**
	 * Distance is plain text, and no unit or rounding is applied in this class.
	 */
	private String distance;
	private String course_name;
	private String course_pic;

    /**
     * The ids are primitive ints, so a row that never had them set reports 0 rather than null.
     */
    private int course_id;
    private int school_id;

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public String getHas_coupon() {
		return has_coupon;
	}

	public void setHas_coupon(String has_coupon) {
		this.has_coupon = has_coupon;
	}

	public String getHas_trial() {
		return has_trial;
	}

	public void setHas_trial(String has_trial) {
		this.has_trial = has_trial;
	}

	public String getCourse_price() {
		return course_price;
	}

	public void setCourse_price(String course_price) {
		this.course_price = course_price;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getCourse_pic() {
		return course_pic;
	}

	public void setCourse_pic(String course_pic) {
		this.course_pic = course_pic;
	}

	public String getMerchant_star() {
		return merchant_star;
	}

	public void setMerchant_star(String merchant_star) {
		this.merchant_star = merchant_star;
	}

	public String getMerchant_certified() {
		return merchant_certified;
	}

	public void setMerchant_certified(String merchant_certified) {
		this.merchant_certified = merchant_certified;
	}

	public String getUser_love() {
		return user_love;
	}

	public void setUser_love(String user_love) {
		this.user_love = user_love;
	}

	public String getCoupon_price() {
		return coupon_price;
	}

	public void setCoupon_price(String coupon_price) {
		this.coupon_price = coupon_price;
	}

	public String getCoupon_sell_price() {
		return coupon_sell_price;
	}

	public void setCoupon_sell_price(String coupon_sell_price) {
		this.coupon_sell_price = coupon_sell_price;
	}

	public String getCoupon_stock() {
		return coupon_stock;
	}

	public void setCoupon_stock(String coupon_stock) {
		this.coupon_stock = coupon_stock;
	}


	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}
	@Override
	public String toString() {
		// Prints school_name under the label shop_name and leaves out head_pic, has_coupon,
		// has_trial, course_price and school_id.
		return "MyAdvisead [course_id=" + course_id + ", course_name="
				+ course_name + ", course_pic=" + course_pic
				+ ", merchant_star=" + merchant_star + ", merchant_certified="
				+ merchant_certified + ", user_love=" + user_love
				+ ", coupon_price=" + coupon_price + ", coupon_sell_price="
				+ coupon_sell_price + ", coupon_stock=" + coupon_stock
				+ ", shop_name=" + school_name + ", distance=" + distance + "]";
	}


	
	
	
}
