/*
 * Holds one listing's data as plain string fields with getter/setter pairs and no logic of its
 * own, so counts, times, ages, price and distance all reach callers as text that they must parse
 * themselves. Being a BaseEntity it is Serializable, and toString prints every field except price
 * and distance.
 */
package com.quavitec.team.app.model;

/**
 * Every field stays null until its setter is called; no setter checks, trims or converts its
 * argument.
 */
public class Act extends BaseEntity {
	/**
	 * Fixed serialization version: if it changes, instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 活动ID
	 */
	private String form_id;
	/**
	 * 机构Id
	 */
	private String shop_id;
	/**
	 * 品牌Id
	 */
	private String merchant_id;
	/**
	 * 主标题
	 */
	private String topic;
	/**
	 * banner图
	 */
	private String banner;
	/**
	 * 活动地址
	 */
	private String address;

	/**
	 * 报名截止时间
	 */
	private String apply_end_time;
	/**
	 * 已报名人数
	 */
	private String apply_count;
	/**
	 * 总人数
	 */
	private String total_count;
	/**
	 * 活动开始时间
	 */
	private String start_time;
	/**
	 * 活动截止时间
	 */
	private String end_time;

	/**
	 * shop_name and act_district have no comment of their own; like the fields above, they are
	 * stored and returned unchanged.
	 */
	private String shop_name;
	private String act_district;

	/**
	 * start_age and ennd_age are separate strings, so nothing here keeps the first at or below the
	 * second; the ennd_age spelling is kept in its accessor names too.
	 */
	private String start_age;
	private String ennd_age;
	/**
	 * price and distance are strings as well, so any arithmetic or sorting on them needs parsing
	 * first; a null or empty value passes through as is.
	 */
	private String price;
	private String distance;
	

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getForm_id() {
		return form_id;
	}

	public void setForm_id(String form_id) {
		this.form_id = form_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * apply_end_time, start_time and end_time are raw strings; no format is enforced and no order
	 * between them is checked.
	 */
	public String getApply_end_time() {
		return apply_end_time;
	}

	public void setApply_end_time(String apply_end_time) {
		this.apply_end_time = apply_end_time;
	}

	/**
	 * apply_count and total_count are set independently, so nothing keeps the applied count at or
	 * below the total.
	 */
	public String getApply_count() {
		return apply_count;
	}

	public void setApply_count(String apply_count) {
		this.apply_count = apply_count;
	}

	public String getTotal_count() {
		return total_count;
	}

	public void setTotal_count(String total_count) {
		this.total_count = total_count;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getAct_district() {
		return act_district;
	}

	public void setAct_district(String act_district) {
		this.act_district = act_district;
	}

	public String getStart_age() {
		return start_age;
	}

	public void setStart_age(String start_age) {
		this.start_age = start_age;
	}

	public String getEnnd_age() {
		return ennd_age;
	}

	public void setEnnd_age(String ennd_age) {
		this.ennd_age = ennd_age;
	}

	/**
	 * String concatenation turns a null field into the text null inside the quotes; for example, a
	 * fresh Act prints form_id='null'. A null field and one holding the word null therefore look
	 * the same here.
	 */
	@Override
	public String toString() {
		return "Act{form_id='" + form_id + "', shop_id='" + shop_id
				+ "', merchant_id='" + merchant_id + "', topic='" + topic
				+ "', banner='" + banner + "', address='" + address
				+ "', apply_end_time='" + apply_end_time + "', apply_count='"
				+ apply_count + "', total_count='" + total_count
				+ "', start_time='" + start_time + "', end_time='" + end_time
				+ "', shop_name='" + shop_name + "', act_district='" + act_district
				+ "', start_age='" + start_age + "', ennd_age='" + ennd_age + "'}";
	}

}
