/*
 * Holds one comment record: the comment itself, the course, merchant, school and shop it concerns,
 * the author's nickname and thumbs, and int star ratings and tags. Several fields have two
 * accessor names: the getCommen_/setCommen_ pic, id, content and time methods read and write the
 * same comment_* fields as their getComment_/setComment_ counterparts, and getLose1 returns the
 * same lose field as getLose. Being a BaseEntity it is Serializable.
 */
package com.quavitec.team.app.model;

public class Commen extends BaseEntity{
	
	/**
	 * 当前类表示评论
	 * */
	private static final long serialVersionUID = 1L;
	private String course_name;
	private String course_id;
	private String comment_pic;
	private String comment_id;
	private String comment_content;
	private String comment_time;
	/**
	 * total_star is a string, while teach_star, teacher_star and environment_star are ints;
	 * nothing here derives one from the others, so each must be set on its own.
	 */
	private String total_star;
	private String course_pic;
	
	private String merchant_name;
	private String merchant_status;
	private String merchant_type;
	private String comment_type;
	private String lose;
	private String comment_to_id;
	private String has_coupon;
	private String has_trial;
	private String comment_title;
	private String is_certified;
	private String comment_reply;
	private String user_nickname;
	private String school_id;
	private String school_name;
	private String course_status ;
	private String shop_status;
	private String user_thumbs ;
	/**
	 * These int fields default to 0, so an unset rating or tag reads the same as an explicit 0.
	 */
	private int tag_progress ;
	private int tag_type ;
	private int teach_star;
	private int teacher_star;
	private int environment_star;
	
	public String getCourse_name() {
		return course_name;
	}
	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	/**
	 * Writing through setCommen_pic and reading through getComment_pic, or the reverse, sees the
	 * same value because both pairs use comment_pic.
	 */
	public String getCommen_pic() {
		return comment_pic;
	}
	public void setCommen_pic(String commen_pic) {
		this.comment_pic = commen_pic;
	}
	/**
	 * Its setter, setCommen_id, comes further down; both touch comment_id, the same field as
	 * getComment_id and setComment_id.
	 */
	public String getCommen_id() {
		return comment_id;
	}
	public String getComment_pic() {
		return comment_pic;
	}
	public void setComment_pic(String comment_pic) {
		this.comment_pic = comment_pic;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_time() {
		return comment_time;
	}
	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
	/**
	 * Static accessor for the serialization version constant; it returns 1 and reads no instance
	 * state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * getLose1 and getLose return the same field, and there is no setLose1, so lose is written
	 * only through setLose.
	 */
	public String getLose1() {
		return lose;
	}
	public String getLose() {
		return lose;
	}
	public void setLose(String lose) {
		this.lose = lose;
	}
	public void setCommen_id(String commen_id) {
		this.comment_id = commen_id;
	}
	public String getCommen_content() {
		return comment_content;
	}
	public void setCommen_content(String commen_content) {
		this.comment_content = commen_content;
	}
	public String getCommen_time() {
		return comment_time;
	}
	public void setCommen_time(String commen_time) {
		this.comment_time = commen_time;
	}
	public String getTotal_star() {
		return total_star;
	}
	public void setTotal_star(String total_star) {
		this.total_star = total_star;
	}
	public String getCourse_pic() {
		return course_pic;
	}
	public void setCourse_pic(String course_pic) {
		this.course_pic = course_pic;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getMerchant_status() {
		return merchant_status;
	}
	public void setMerchant_status(String merchant_status) {
		this.merchant_status = merchant_status;
	}
	public String getMerchant_type() {
		return merchant_type;
	}
	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}
	/**
	 * Labels use the commen_ spelling although the values come from the comment_* fields, and
	 * fields from comment_type onward are not printed. A null field prints as null; for example, a
	 * fresh instance gives course_name=null.
	 */
	@Override
	public String toString() {
		return "Commen [course_name=" + course_name + ", course_id="
				+ course_id + ", commen_pic=" + comment_pic + ", commen_id="
				+ comment_id + ", commen_content=" + comment_content
				+ ", commen_time=" + comment_time + ", total_star="
				+ total_star + ", course_pic=" + course_pic + ", merchant_name="
				+ merchant_name + ", merchant_status=" + merchant_status
				+ ", merchant_type=" + merchant_type + "]";
	}
	public void setComment_type(String comment_type) {
		this.comment_type = comment_type;
	}
	public String getComment_type() {
		return comment_type;
	}
	/**
	 * comment_to_id, has_coupon, has_trial and is_certified are free-form strings; no values are
	 * checked or mapped to booleans here.
	 */
	public void setComment_to_id(String comment_to_id) {
		this.comment_to_id = comment_to_id;
	}
	public String getComment_to_id() {
		return comment_to_id;
	}
	public void setHas_coupon(String has_coupon) {
		this.has_coupon = has_coupon;
	}
	public String getHas_coupon() {
		return has_coupon;
	}
	public void setHas_trial(String has_trial) {
		this.has_trial = has_trial;
	}
	public String getHas_trial() {
		return has_trial;
	}
	public void setComment_title(String comment_title) {
		this.comment_title = comment_title;
	}
	public String getComment_title() {
		return comment_title;
	}
	public void setIs_certified(String is_certified) {
		this.is_certified = is_certified;
	}
	public String getIs_certified() {
		return is_certified;
	}
	/**
	 * comment_reply holds a single string; any reply structure has to be encoded in that text by
	 * whoever sets it.
	 */
	public void setComment_reply(String comment_reply) {
		this.comment_reply = comment_reply;
	}
	public String getComment_reply() {
		return comment_reply;
	}
	public String getUser_nickname() {
		return user_nickname;
	}
	public void setUser_nickname(String user_nickname) {
		this.user_nickname = user_nickname;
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
	public String getCourse_status() {
		return course_status;
	}
	public void setCourse_status(String course_status) {
		this.course_status = course_status;
	}
	public String getShop_status() {
		return shop_status;
	}
	public void setShop_status(String shop_status) {
		this.shop_status = shop_status;
	}
	public String getUser_thumbs() {
		return user_thumbs;
	}
	public void setUser_thumbs(String user_thumbs) {
		this.user_thumbs = user_thumbs;
	}
	/**
	 * tag_progress and tag_type are plain ints with no range check; any value, including a
	 * negative one, is stored.
	 */
	public int getTag_progress() {
		return tag_progress;
	}
	public void setTag_progress(int tag_progress) {
		this.tag_progress = tag_progress;
	}
	public int getTag_type() {
		return tag_type;
	}
	public void setTag_type(int tag_type) {
		this.tag_type = tag_type;
	}
	/**
	 * The three int star setters accept any int; no rating scale is enforced here.
	 */
	public int getEnvironment_star() {
		return environment_star;
	}
	public void setEnvironment_star(int environment_star) {
		this.environment_star = environment_star;
	}
	public int getTeacher_star() {
		return teacher_star;
	}
	public void setTeacher_star(int teacher_star) {
		this.teacher_star = teacher_star;
	}
	public int getTeach_star() {
		return teach_star ;
	}
	public void setTeach_star(int teach_star) {
		this.teach_star  = teach_star ;
	}
	
	
	
	
}
