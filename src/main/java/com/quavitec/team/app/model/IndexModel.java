/*
 * Models a list response: error and message text, a flat list of Index items in data, and a second
 * labelled NewIndex group in sets with its own item list and type. Each Index is a broad record
 * whose fields cover promotions, coupons, courses, schools, merchants, trial classes, gifts, child
 * profiles and search keywords. All classes only store and return values; nothing is parsed,
 * validated or copied. Fields never set stay null for objects and 0 for ints, apart from
 * NewIndex.type, which starts at 1, and toString prints selected fields for logging.
 */
package com.quavitec.team.app.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;

public class IndexModel extends BaseEntity {

	/**
	 * With serialVersionUID fixed at 1L, Java serialization still accepts older streams after
	 * field changes and leaves fields absent from the stream at their defaults.
	 */
	private static final long serialVersionUID = 1L;

	private String error;
	private String message;
	/**
	 * Two item lists exist, data at top level and sets.data under a label; they are separate
	 * references and nothing here keeps them in step.
	 */
	private ArrayList<Index> data;
	/**
	 * sets is left out of toString, so log output shows nothing of the labelled group.
	 */
	private NewIndex sets;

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
	 * Returns the stored list itself, not a copy, so edits by the caller change this model.
	 */
	public ArrayList<Index> getData() {
		return data;
	}

	public void setData(ArrayList<Index> data) {
		this.data = data;
	}

	public NewIndex getSets() {
		return sets;
	}

	public void setSets(NewIndex sets) {
		this.sets = sets;
	}

	@Override
	public String toString() {
		return "IndexModel [error=" + error + ", message=" + message + ", data="
				+ data + "]";
	}

	/**
	 * Serializable is needed here for the sets field whenever an IndexModel is written with Java
	 * serialization; its ArrayList of Index is serializable as well.
	 */
	public static class NewIndex implements Serializable {

		/**
		 * Starts at 1, so a NewIndex whose type is never set reports 1 rather than the int default
		 * 0.
		 */
		private int type = 1;
		private String label;
		private ArrayList<Index> data;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public ArrayList<Index> getData() {
			return data;
		}

		public void setData(ArrayList<Index> data) {
			this.data = data;
		}

	}

	/**
	 * Every field must be serializable for Java serialization of an Index to succeed, which
	 * includes the Coupon and Suit types held here.
	 */
	public static class Index implements Serializable {
		private static final long serialVersionUID = 1L;

		@Id
		private int id;

		private String icon;

		/**
		 * type_id and type_name are text, separate from the int type and big_type fields further
		 * down.
		 */
		private String type_id;
		private String type_name;

		private String advise_type;
		private String advise_id;
		private String advise_banner;
		// 私营的
		private String copon_id;// id
		private String coupon_name;// 优惠卷名称
		/**
		 * Prices, stock and counts below are Strings, so any comparison or arithmetic needs
		 * parsing and must handle null and non-numeric text; as text, "100" orders before "20".
		 */
		private String sell_price;// 销售价格
		private String coupon_price;// 优惠价格
		private String coupon_stock;// 优惠卷可优惠的数量
		private String course_pic;// 课程的图片
		private String merchant_id;// 商家id
		private String course_interest;// 课程喜爱度
		private String course_star;// 课程星级 其实是学校的星级
		private String merchant_type;// 商家类型
		private String school_id;// 学校id
		private String school_name;// 学校名称
		private String distance;// 距离
		private String is_certified;// 活动是否需要认证
		private String shop_logo;// 头像icon
		private String course_tag;// 特色标签
		private String school_interest;// 学校更新度
		private String course_name;// 课程名称
		private String coupon_count;// 优惠劵购买的人数
		private String coupon_have; //1为有，用于搜索页课程优惠券左返回的table红点显示

		public String getCoupon_have() {
			return coupon_have;
		}

		public void setCoupon_have(String coupon_have) {
			this.coupon_have = coupon_have;
		}

		/**
		 * Left unset it reads 0, which lies outside the values the comment lists.
		 */
		private int coupon_type;// 优惠类型 1、私营官网2、海观短讯3、短量课程

		private String course_assign_hour;
		public String getCourse_assign_hour() {
			return course_assign_hour;
		}

		public void setCourse_assign_hour(String course_assign_hour) {
			this.course_assign_hour = course_assign_hour;
		}

		public int getCoupon_type() {
			return coupon_type;
		}

		public void setCoupon_type(int coupon_type) {
			this.coupon_type = coupon_type;
		}

		/**
		 * The explicit 0 equals the int default, so an item whose is_act is never set reads 0.
		 */
		private int is_act = 0;

		private String head_pic; // 用在搜索页合作机构，小头像链接

		/**
		 * These three flags are Strings that read null until set, so a test written as
		 * "1".equals(...) is the form that survives a null.
		 */
		private String has_trial; // 是否有体验课

		private String has_coupon; // 有体验课时显示：1为有体验课

		private String has_zengpin; // 是否有体验课时的赠品

		/**
		 * icons is stored and returned by reference, may be null, and is not printed by toString.
		 */
		private ArrayList<String> icons;

		public ArrayList<String> getIcons() {
			return icons;
		}

		public void setIcons(ArrayList<String> icons) {
			this.icons = icons;
		}

		/**
		 * The baby_ fields share this record; baby_sex is an int, so an unset value reads 0, while
		 * the other three stay null.
		 */
		private String baby_nickname;

		private String baby_thumbs;

		private int baby_sex;

		private String baby_birthday;

		public String getBaby_nickname() {
			return baby_nickname;
		}

		public void setBaby_nickname(String baby_nickname) {
			this.baby_nickname = baby_nickname;
		}

		public String getBaby_thumbs() {
			return baby_thumbs;
		}

		public void setBaby_thumbs(String baby_thumbs) {
			this.baby_thumbs = baby_thumbs;
		}

		public int getBaby_sex() {
			return baby_sex;
		}

		public void setBaby_sex(int baby_sex) {
			this.baby_sex = baby_sex;
		}

		public String getBaby_birthday() {
			return baby_birthday;
		}

		public void setBaby_birthday(String baby_birthday) {
			this.baby_birthday = baby_birthday;
		}

		private String no_content;

		public String getNo_content() {
			return no_content;
		}

		public void setNo_content(String no_content) {
			this.no_content = no_content;
		}

		/**
		 * Compare these with equals on text; a null value is neither of the listed states.
		 */
		private String zeng_have; // 0为没有赠品，1为有赠品

		private String trial_have; // 0为没有体验课，1为有体验课

		public String getZeng_have() {
			return zeng_have;
		}

		public void setZeng_have(String zeng_have) {
			this.zeng_have = zeng_have;
		}

		public String getTrial_have() {
			return trial_have;
		}

		public void setTrial_have(String trial_have) {
			this.trial_have = trial_have;
		}

		public int getIs_act() {
			return is_act;
		}

		public void setIs_act(int is_act) {
			this.is_act = is_act;
		}

		/**
		 * The suit accessors appear above the field declaration, which Java allows because fields
		 * belong to the whole class.
		 */
		public ArrayList<Suit> getSuit() {
			return suit;
		}

		public void setSuit(ArrayList<Suit> suit) {
			this.suit = suit;
		}

		/**
		 * type and big_type are ints defaulting to 0 when unset, independent of the String
		 * type_id.
		 */
		private int type;

		private int big_type;
		private String keyword;

		/**
		 * suit, like icons, is held by reference and not printed by toString.
		 */
		private ArrayList<Suit> suit;

		public String getHead_pic() {
			return head_pic;
		}

		public void setHead_pic(String head_pic) {
			this.head_pic = head_pic;
		}

		/**
		 * coupon is a nested object printed through its own toString inside Index.toString; a null
		 * coupon prints as null.
		 */
		private Coupon coupon;

		private String course_id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getKeyword() {
			return keyword;
		}

		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getBig_type() {
			return big_type;
		}

		public void setBig_type(int big_type) {
			this.big_type = big_type;
		}

		public String getCourse_id() {
			return course_id;
		}

		public void setCourse_id(String course_id) {
			this.course_id = course_id;
		}

		public Coupon getCoupon() {
			return coupon;
		}

		public void setCoupon(Coupon coupon) {
			this.coupon = coupon;
		}

		public String getCourse_name() {
			return course_name;
		}

		public void setCourse_name(String course_name) {
			this.course_name = course_name;
		}

		public String getCoupon_count() {
			return coupon_count;
		}

		public void setCoupon_count(String coupon_count) {
			this.coupon_count = coupon_count;
		}

		public String getShop_logo() {
			return shop_logo;
		}

		public void setShop_logo(String shop_logo) {
			this.shop_logo = shop_logo;
		}

		public String getCourse_tag() {
			return course_tag;
		}

		public void setCourse_tag(String course_tag) {
			this.course_tag = course_tag;
		}

		public String getSchool_interest() {
			return school_interest;
		}

		public void setSchool_interest(String school_interest) {
			this.school_interest = school_interest;
		}

		public String getCopon_id() {
			return copon_id;
		}

		public void setCopon_id(String copon_id) {
			this.copon_id = copon_id;
		}

		public String getCoupon_name() {
			return coupon_name;
		}

		public void setCoupon_name(String coupon_name) {
			this.coupon_name = coupon_name;
		}

		public String getSell_price() {
			return sell_price;
		}

		public void setSell_price(String sell_price) {
			this.sell_price = sell_price;
		}

		public String getCoupon_price() {
			return coupon_price;
		}

		public void setCoupon_price(String coupon_price) {
			this.coupon_price = coupon_price;
		}

		public String getCoupon_stock() {
			return coupon_stock;
		}

		public void setCoupon_stock(String coupon_stock) {
			this.coupon_stock = coupon_stock;
		}

		public String getCourse_pic() {
			return course_pic;
		}

		public void setCourse_pic(String course_pic) {
			this.course_pic = course_pic;
		}

		public String getMerchant_id() {
			return merchant_id;
		}

		public void setMerchant_id(String merchant_id) {
			this.merchant_id = merchant_id;
		}

		public String getCourse_interest() {
			return course_interest;
		}

		public void setCourse_interest(String course_interest) {
			this.course_interest = course_interest;
		}

		public String getCourse_star() {
			return course_star;
		}

		public void setCourse_star(String course_star) {
			this.course_star = course_star;
		}

		/**
		 * total_star is declared further down; its accessors work regardless of declaration order.
		 */
		public String getTotal_star() {
			return total_star;
		}

		public void setTotal_star(String total_star) {
			this.total_star = total_star;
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

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getIs_certified() {
			return is_certified;
		}

		public void setIs_certified(String is_certified) {
			this.is_certified = is_certified;
		}

		/**
		 * Not included in toString, unlike course_star.
		 */
		private String total_star;// 总评星

		public String getAdvise_type() {
			return advise_type;
		}

		public void setAdvise_type(String advise_type) {
			this.advise_type = advise_type;
		}

		public String getAdvise_id() {
			return advise_id;
		}

		public void setAdvise_id(String advise_id) {
			this.advise_id = advise_id;
		}

		public String getAdvise_banner() {
			return advise_banner;
		}

		public void setAdvise_banner(String advise_banner) {
			this.advise_banner = advise_banner;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getType_id() {
			return type_id;
		}

		public void setType_id(String type_id) {
			this.type_id = type_id;
		}

		public String getType_name() {
			return type_name;
		}

		public void setType_name(String type_name) {
			this.type_name = type_name;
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

		public void setHas_zengpin(String has_zengpin) {
			this.has_zengpin = has_zengpin;
		}

		public String getHas_zengpin() {
			return has_zengpin;
		}

		/**
		 * Prints the id, promotion, coupon, course, school, merchant and type fields; coupon_type,
		 * coupon_have, course_assign_hour, icons, suit, total_star, head_pic, no_content, is_act
		 * and the trial, gift and baby fields do not appear. Ints print as numbers and unset
		 * Strings as null.
		 */
		@Override
		public String toString() {
			return "Index [id=" + id + ", icon=" + icon + ", type_id="
					+ type_id + ", type_name=" + type_name + ", advise_type="
					+ advise_type + ", advise_id=" + advise_id
					+ ", advise_banner=" + advise_banner + ", copon_id="
					+ copon_id + ", coupon_name=" + coupon_name
					+ ", sell_price=" + sell_price + ", coupon_price="
					+ coupon_price + ", coupon_stock=" + coupon_stock
					+ ", course_pic=" + course_pic + ", merchant_id="
					+ merchant_id + ", course_interest=" + course_interest
					+ ", course_star=" + course_star + ", merchant_type="
					+ merchant_type + ", school_id=" + school_id
					+ ", school_name=" + school_name + ", distance=" + distance
					+ ", is_certified=" + is_certified + ", shop_logo="
					+ shop_logo + ", course_tag=" + course_tag
					+ ", school_interest=" + school_interest + ", course_name="
					+ course_name + ", coupon_count=" + coupon_count
					+ ", coupon=" + coupon + ", course_id=" + course_id
					+ ", type=" + type + ", big_type=" + big_type
					+ ", keyword=" + keyword + "]";
		}

	}

}
