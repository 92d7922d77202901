/*
 * Carries one record mixing order, activity, course, message and content fields, all strings
 * except the int fields activity_type and course_assign_hour. ActivityAdapter reads activity_name,
 * activity_code, advise_price, activity_end_time and code_status from it to fill a list row.
 * Fields and their accessors are interleaved rather than grouped, and each accessor only stores or
 * returns its field. Being a BaseEntity it is Serializable.
 */
package com.quavitec.team.app.model;

public class Activity extends BaseEntity{
	
	/**
	 * 当前类表示相关活动状态
	 * */
	private static final long serialVersionUID = 1L;
	private String order_id; 
	private String activity_id;
	private String activity_name;
	private String activity_code;
	private String activity_end_time;
	private String activity_start_time;
	private String advise_price;
	private String shop_id;
	private String sell_price;
	/**
	 * ActivityAdapter.getView calls equals on this value, so it must be non-null for every item
	 * shown through that adapter.
	 */
	private String code_status;
	/**
	 * These accessors sit above their field's declaration; Java allows this because member order
	 * only matters for field initialisers.
	 */
	public String getUser_message_status() {
		return user_message_status;
	}
	public void setUser_message_status(String user_message_status) {
		this.user_message_status = user_message_status;
	}
	private String user_message_status;
	
	private String course_id;
	
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	// 活动类别
	private int activity_type=0;
	
	/**
	 * activity_type starts at 0 and course_assign_hour at the int default 0, so an unset value
	 * cannot be told apart from an explicit 0.
	 */
	public int getActivity_type() {
		return activity_type;
	}
	public void setActivity_type(int activity_type) {
		this.activity_type = activity_type;
	}
	public String getAct_name() {
		return act_name;
	}
	public void setAct_name(String act_name) {
		this.act_name = act_name;
	}
	public int getCourse_assign_hour() {
		return course_assign_hour;
	}
	public void setCourse_assign_hour(int course_assign_hour) {
		this.course_assign_hour = course_assign_hour;
	}
	private String act_name;
	private int course_assign_hour;
	
	
	public void setOrder_id(String id){
		this.order_id= id;
	}
	public String getOrder_id(){
		return order_id;
	}
	public void setActivity_start_time(String time){
		this.activity_start_time= time;
	}
	public String getActivity_start_time(){
		return activity_start_time;
	}
	/**
	 * The message_* fields and pub_time are stored alongside the activity fields, but nothing here
	 * links a message to a particular activity.
	 */
	private String message_icon;

	private String message_status;

	public void setMessage_icon(String icon) {
		this.message_icon = icon;
	}

	public String getMessage_icon() {
		return message_icon;
	}

	public void setMessage_status(String status) {
		this.message_status = status;
	}

	public String getMessage_status() {
		return message_status;
	}

	/**
	 * content_id and content_type are set separately, so nothing keeps them consistent with each
	 * other.
	 */
	private String content_id;
	private String content_type;

	public void setContent_id(String id) {
		this.content_id = id;
	}

	public String getContent_id() {
		return this.content_id;
	}

	public void setContent_type(String type) {
		this.content_type = type;
	}

	public String getContent_type() {
		return this.content_type;
	}

	private String message_title;

	public String getMessage_title() {
		return message_title;
	}

	public void setMessage_title(String message_title) {
		this.message_title = message_title;
	}



	/**
	 * end_status is a free-form string; no allowed values are checked here.
	 */
	private String end_status;

	public String getEnd_status() {
		return end_status;
	}

	public void setEnd_status(String end_status) {
		this.end_status = end_status;
	}

	private String message_id;

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	private String message_content;

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	private String pub_time;


	public String getPub_time() {
		return pub_time;
	}

	public void setPub_time(String pub_time) {
		this.pub_time = pub_time;
	}

	/**
	 * advise_price and sell_price are separate strings with no numeric or ordering check;
	 * ActivityAdapter shows advise_price, not sell_price.
	 */
	public String getAdvise_price() {
		return advise_price;
	}
	public void setAdvise_price(String advise_price) {
		this.advise_price = advise_price;
	}

	public String getSell_price() {
		return sell_price;
	}
	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}

	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
	public String getActivity_code() {
		return activity_code;
	}
	public void setActivity_code(String activity_code) {
		this.activity_code = activity_code;
	}
	/**
	 * ActivityAdapter puts this raw string into the row's time field without formatting it.
	 */
	public String getActivity_end_time() {
		return activity_end_time;
	}
	public void setActivity_end_time(String activity_end_time) {
		this.activity_end_time = activity_end_time;
	}
	public String getCode_status() {
		return code_status;
	}
	public void setCode_status(String code_status) {
		this.code_status = code_status;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	
	private String message_type;

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}
	


	/**
	 * Prints only seven activity fields; the order, course, message and content fields,
	 * activity_type and activity_start_time are left out, so log output does not show them. A null
	 * field prints as the word null.
	 */
	@Override
	public String toString() {
		return "Activity [activity_id=" + activity_id + ", activity_name="
				+ activity_name + ", activity_code=" + activity_code
				+ ", activity_end_time=" + activity_end_time + ", advise_price="
				+ advise_price + ", code_status=" + code_status
				+ ", sell_price=" + sell_price + "]";
	}
	
	
}
