/*
 * Models a school-detail response: an outer object with message and error text and a DeSchool
 * payload in data, plus three static nested classes that build the payload's tree. DeSchool holds
 * the school's own values and points to commonObj sections for brand, environment and teachers and
 * to lists of commonList entries for courses and comments; commonObj in turn can hold a
 * teacher_list of commonList entries. Every class only stores and returns what its setters
 * receive, with no validation, copying or shared state, so fields never set are null, or 0 for the
 * int fields.
 */
package com.quavitec.team.app.model;

import java.util.ArrayList;

public class DeSchoolModel extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * message and error are free text; nothing here links them to whether data is set, so data
	 * still needs its own null check.
	 */
	private String message;
	private String error;
	private DeSchool data;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public DeSchool getData() {
		return data;
	}

	public void setData(DeSchool data) {
		this.data = data;
	}

	/**
	 * DeSchool is static, so it can be built and filled without an outer DeSchoolModel and then
	 * attached through setData.
	 */
	public static class DeSchool extends BaseEntity {
		private static final long serialVersionUID = 1L;
		private String school_id;
		private String school_name;
		private String school_logo;
		/**
		 * is_certified is a String here but an int in DeCourseModel, so values from the two models
		 * must be converted before they are compared.
		 */
		private String is_certified;
		private String merchant_type;
		/**
		 * The star ratings are text and independent of each other; total_star is not derived from
		 * the other four here.
		 */
		private String total_star;
		private String teach_star;
		private String teacher_star;
		private String environment_star;
		private String traffic_star;
		/**
		 * comment_power is the only int in DeSchool, so it reads 0 when never set, the same as a
		 * stored 0.
		 */
		private int comment_power;
		private String school_address;
		/**
		 * Coordinates are text; parse them and handle null before using them as numbers.
		 */
		private String school_lat;
		private String school_lng;
		private String school_area;
		private String school_tel;
		/**
		 * course_tag is one String; this class does not split it into separate tags.
		 */
		private String course_tag;
		private String school_detail;
		/**
		 * Brand, environment and teacher sections all share the commonObj type, so the type alone
		 * does not say which of its fields a given section carries; any field that is not set
		 * simply stays null.
		 */
		private commonObj school_brand;
		private commonObj school_env;
		private commonObj school_teacher;
		private String school_service;
		/**
		 * course_list and comment_list both use commonList, the same entry type commonObj uses for
		 * teacher_list, so an entry in one list carries the other lists' fields as well, left null
		 * or 0 when not set.
		 */
		private ArrayList<commonList> course_list;
		/**
		 * comment_count is stored apart from comment_list, so nothing keeps it equal to that
		 * list's size.
		 */
		private String comment_count;
		private ArrayList<commonList> comment_list;

		public int getComment_power() {
			return comment_power;
		}

		public void setComment_power(int comment_power) {
			this.comment_power = comment_power;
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

		public String getSchool_logo() {
			return school_logo;
		}

		public void setSchool_logo(String school_logo) {
			this.school_logo = school_logo;
		}

		public String getIs_certified() {
			return is_certified;
		}

		public void setIs_certified(String is_certified) {
			this.is_certified = is_certified;
		}

		public String getMerchant_type() {
			return merchant_type;
		}

		public void setMerchant_type(String merchant_type) {
			this.merchant_type = merchant_type;
		}

		public String getTotal_star() {
			return total_star;
		}

		public void setTotal_star(String total_star) {
			this.total_star = total_star;
		}

		public String getTeach_star() {
			return teach_star;
		}

		public void setTeach_star(String teach_star) {
			this.teach_star = teach_star;
		}

		public String getTeacher_star() {
			return teacher_star;
		}

		public void setTeacher_star(String teacher_star) {
			this.teacher_star = teacher_star;
		}

		public String getEnvironment_star() {
			return environment_star;
		}

		public void setEnvironment_star(String environment_star) {
			this.environment_star = environment_star;
		}

		public String getTraffic_star() {
			return traffic_star;
		}

		public void setTraffic_star(String traffic_star) {
			this.traffic_star = traffic_star;
		}

		public String getSchool_address() {
			return school_address;
		}

		public void setSchool_address(String school_address) {
			this.school_address = school_address;
		}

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

		public String getSchool_area() {
			return school_area;
		}

		public void setSchool_area(String school_area) {
			this.school_area = school_area;
		}

		public String getSchool_tel() {
			return school_tel;
		}

		public void setSchool_tel(String school_tel) {
			this.school_tel = school_tel;
		}

		public String getCourse_tag() {
			return course_tag;
		}

		public void setCourse_tag(String course_tag) {
			this.course_tag = course_tag;
		}

		public String getSchool_detail() {
			return school_detail;
		}

		public void setSchool_detail(String school_detail) {
			this.school_detail = school_detail;
		}

		public commonObj getSchool_brand() {
			return school_brand;
		}

		public void setSchool_brand(commonObj school_brand) {
			this.school_brand = school_brand;
		}

		public commonObj getSchool_env() {
			return school_env;
		}

		public void setSchool_env(commonObj school_env) {
			this.school_env = school_env;
		}

		public commonObj getSchool_teacher() {
			return school_teacher;
		}

		public void setSchool_teacher(commonObj school_teacher) {
			this.school_teacher = school_teacher;
		}

		public String getSchool_service() {
			return school_service;
		}

		public void setSchool_service(String school_service) {
			this.school_service = school_service;
		}

		public ArrayList<commonList> getCourse_list() {
			return course_list;
		}

		/**
		 * Keeps the given list reference rather than a copy, so later changes to that list show up
		 * through getCourse_list.
		 */
		public void setCourse_list(ArrayList<commonList> course_list) {
			this.course_list = course_list;
		}

		public String getComment_count() {
			return comment_count;
		}

		public void setComment_count(String comment_count) {
			this.comment_count = comment_count;
		}

		public ArrayList<commonList> getComment_list() {
			return comment_list;
		}

		/**
		 * Same reference handling as setCourse_list: the stored list is the caller's own object.
		 */
		public void setComment_list(ArrayList<commonList> comment_list) {
			this.comment_list = comment_list;
		}

	}

	/**
	 * commonObj is static, so it is built on its own; every field is a String apart from
	 * teacher_list, which nests commonList entries one level further down.
	 */
	public static class commonObj extends BaseEntity {
		private static final long serialVersionUID = 1L;
		private String area;
		private String place_type;
		private String facilities;
		private String health;
		private String decoration;
		private String pic;
		/**
		 * count and teachage are Strings, so no numeric or range check is made, and "0" and null
		 * remain different values.
		 */
		private String count;
		private String teachage;
		private String credentials;
		/**
		 * teacher_list is null until set and holds the caller's list reference directly.
		 */
		private ArrayList<commonList> teacher_list;
		private String history;
		private String school_num;
		private String student;
		private String honor;

		public String getHistory() {
			return history;
		}

		public void setHistory(String history) {
			this.history = history;
		}

		public String getSchool_num() {
			return school_num;
		}

		public void setSchool_num(String school_num) {
			this.school_num = school_num;
		}

		public String getStudent() {
			return student;
		}

		public void setStudent(String student) {
			this.student = student;
		}

		public String getHonor() {
			return honor;
		}

		public void setHonor(String honor) {
			this.honor = honor;
		}

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getPlace_type() {
			return place_type;
		}

		public void setPlace_type(String place_type) {
			this.place_type = place_type;
		}

		public String getFacilities() {
			return facilities;
		}

		public void setFacilities(String facilities) {
			this.facilities = facilities;
		}

		public String getHealth() {
			return health;
		}

		public void setHealth(String health) {
			this.health = health;
		}

		public String getDecoration() {
			return decoration;
		}

		public void setDecoration(String decoration) {
			this.decoration = decoration;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getTeachage() {
			return teachage;
		}

		public void setTeachage(String teachage) {
			this.teachage = teachage;
		}

		public String getCredentials() {
			return credentials;
		}

		public void setCredentials(String credentials) {
			this.credentials = credentials;
		}

		public ArrayList<commonList> getTeacher_list() {
			return teacher_list;
		}

		public void setTeacher_list(ArrayList<commonList> teacher_list) {
			this.teacher_list = teacher_list;
		}

	}

	/**
	 * One flat entry type holding teacher, course, comment and coupon fields side by side; no
	 * field here marks whether an entry is a course, a comment or a teacher.
	 */
	public static class commonList extends BaseEntity {
		private static final long serialVersionUID = 1L;
		private String teacher_id;// 老师id
		private String teacher_name;// 老师名称
		private String teacher_thumbs;// 老师头像
		private String course_id;
		private String course_name;
		private String course_pic;
		private String course_type;
		private String course_min_age;
		private String course_max_age;
		private String total_star;
		private String user_nickname;
		/**
		 * comment_time is kept as text, so no date format is checked or parsed.
		 */
		private String comment_time;
		private String comment_content;
		private String comment_reply;
		private String comment_pic;
		private String head_pic;
		private String has_zengpin;
		private String user_thumbs;// 头像
		/**
		 * Both coupon prices are Strings, so text comparison misleads: "9.9".compareTo("19.9") is
		 * positive because '9' sorts after '1', and any discount arithmetic needs both values
		 * parsed first.
		 */
		private String coupon_price;
		private String coupon_sell_price;
		private String course_star;
		private String has_coupon;
		private String has_trial;// 是否有试听课
		/**
		 * is_act is an int while has_trial and has_coupon are Strings, so these flags are tested
		 * in different ways; is_act reads 0 when never set.
		 */
		private int is_act;// 是否有活动
		/**
		 * coupon_stock defaults to 0, so an entry whose stock was never set looks the same as one
		 * with a stored 0.
		 */
		private int coupon_stock;
		private int coupon_type;
		/**
		 * course_assign_hour is an int here but a String in DeCourseModel; an unset value reads as
		 * 0, the same as an explicit 0.
		 */
		private int course_assign_hour;

		public int getCoupon_stock() {
			return coupon_stock;
		}

		public void setCoupon_stock(int coupon_stock) {
			this.coupon_stock = coupon_stock;
		}

		public int getIs_act() {
			return is_act;
		}

		public void setIs_act(int is_act) {
			this.is_act = is_act;
		}

		public int getCourse_assign_hour() {
			return course_assign_hour;
		}

		public void setCourse_assign_hour(int course_assign_hour) {
			this.course_assign_hour = course_assign_hour;
		}

		public String getUser_thumbs() {
			return user_thumbs;
		}

		public void setUser_thumbs(String user_thumbs) {
			this.user_thumbs = user_thumbs;
		}

		public int getCoupon_type() {
			return coupon_type;
		}

		public void setCoupon_type(int coupon_type) {
			this.coupon_type = coupon_type;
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

		public String getComment_pic() {
			return comment_pic;
		}

		public void setComment_pic(String comment_pic) {
			this.comment_pic = comment_pic;
		}

		public String getComment_reply() {
			return comment_reply;
		}

		public void setComment_reply(String comment_reply) {
			this.comment_reply = comment_reply;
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

		public String getCourse_star() {
			return course_star;
		}

		public void setCourse_star(String course_star) {
			this.course_star = course_star;
		}

		public String getTeacher_id() {
			return teacher_id;
		}

		public void setTeacher_id(String teacher_id) {
			this.teacher_id = teacher_id;
		}

		public String getTeacher_name() {
			return teacher_name;
		}

		public void setTeacher_name(String teacher_name) {
			this.teacher_name = teacher_name;
		}

		public String getTeacher_thumbs() {
			return teacher_thumbs;
		}

		public void setTeacher_thumbs(String teacher_thumbs) {
			this.teacher_thumbs = teacher_thumbs;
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

		public String getCourse_pic() {
			return course_pic;
		}

		public void setCourse_pic(String course_pic) {
			this.course_pic = course_pic;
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

		public String getTotal_star() {
			return total_star;
		}

		public void setTotal_star(String total_star) {
			this.total_star = total_star;
		}

		public String getUser_nickname() {
			return user_nickname;
		}

		public void setUser_nickname(String user_nickname) {
			this.user_nickname = user_nickname;
		}

		public String getComment_time() {
			return comment_time;
		}

		public void setComment_time(String comment_time) {
			this.comment_time = comment_time;
		}

		public String getComment_content() {
			return comment_content;
		}

		public void setComment_content(String comment_content) {
			this.comment_content = comment_content;
		}

	}

}
