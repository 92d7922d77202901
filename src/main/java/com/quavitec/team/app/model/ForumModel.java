/*
 * Carries one forum response: an error string, a message and a list of Forum records, each a flat
 * set of String fields for a group, a topic, a reply, a promotion entry, a memo entry and several
 * flags. Values go in only through setters and come out unchanged through getters; nothing is
 * parsed, checked or defaulted, so every field reads null until it is assigned. The outer data
 * list and the Forum records share no other state, and toString on the outer object walks into
 * each record's own toString.
 */
package com.quavitec.team.app.model;

import java.util.ArrayList;

public class ForumModel extends BaseEntity {

	/**
	 * A fixed serialVersionUID keeps Java serialization treating this class as the same version
	 * when fields are added or removed.
	 */
	private static final long serialVersionUID = -8329556879272726787L;

	/**
	 * Error and message are kept exactly as given; no setter checks them, so either may be null or
	 * empty.
	 */
	private String error;
	private String message;
	/**
	 * The list is stored and returned by reference, so a caller that changes the list it got from
	 * getData, or the one it passed to setData, changes this model too; it stays null until
	 * setData is called.
	 */
	private ArrayList<Forum> data;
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
	public ArrayList<Forum> getData() {
		return data;
	}
	public void setData(ArrayList<Forum> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		// String concatenation prints unset fields as null, and data is printed through
		// ArrayList.toString, which calls toString on each Forum in order.
		return "ForumModel [error=" + error + ", message=" + message
				+ ", data=" + data + "]";
	}
	
	

	/**
	 * Declared static, so a Forum holds no reference to an enclosing ForumModel and can be built
	 * on its own.
	 */
	public static class Forum extends BaseEntity {
		private static final long serialVersionUID = -7003222312075595234L;
		
		/**
		 * Five distinct int codes from 1 to 5; a new code needs a value not already taken.
		 */
		public static final int HOT = 1; //热帖
		public static final int LIST = 2; //列表
		public static final int REMARK = 3; //评论
		public static final int DETAIL_POST = 4; //帖子详情
		public static final int DETAIL_REPOST = 5; //帖子评论
		
		private String group_id;
		private String group_name;
		private String group_icon;
		private String topic_id;
		private String topic_title;
		private String topic_content;
		private String topic_pub_time;
		/**
		 * Both counts are held as text, so any arithmetic or sorting needs parsing and must cope
		 * with null or non-numeric values; compared as strings, "10" sorts before "9".
		 */
		private String topic_view_count;
		private String topic_repost_count;
		/**
		 * The repost_ fields below describe a single reply, kept apart from the topic_ fields of
		 * the post itself.
		 */
		private String repost_time;
		private String repost_user_id;
		private String repost_user_name;
		
		private String repost_user_icon; //回复的社群会员头像
		
		private String repost_content;
		
		/**
		 * The advise_ trio is plain text; nothing in this class ties a promotion to a group or a
		 * topic.
		 */
		private String advise_type;
		private String advise_id;
		private String advise_banner;
		
		private String memo_id;
		/**
		 * Start and end dates and times are separate strings, and nothing checks that the end
		 * follows the start or that the formats match.
		 */
		private String memo_start_time;
		private String memo_end_time;
		private String memo_week;
		private String memo_title;
		private String memo_start_date;
		private String memo_end_date;
		private String memo_intro;
		private String topic_pic;
		private String is_collection;//是否收藏,0否1是
		private String post_user_name;
		/**
		 * These four flags are Strings with no default and no fixed set of values in this class.
		 */
		private String is_huo;
		private String is_tu;
		private String is_jing;
		private String is_xin;
		
		private String is_zhiding; //是否是置顶
		/**
		 * Compare these levels as text with equals, not as numbers; a null value matches no level.
		 */
		private String group_view; //社群查看层级,‘0’不限制,‘1’一般会员,‘2’拥有者
		private String group_post;//社群发帖层级,‘0’不限制,‘1’一般会员,‘2’拥有者
		
		private String is_louzhu; //是否是楼主,1是楼主0不是楼主
		
		
		
		
		public String getIs_louzhu() {
			return is_louzhu;
		}
		public void setIs_louzhu(String is_louzhu) {
			this.is_louzhu = is_louzhu;
		}
		public String getGroup_view() {
			return group_view;
		}
		public void setGroup_view(String group_view) {
			this.group_view = group_view;
		}
		public String getGroup_post() {
			return group_post;
		}
		public void setGroup_post(String group_post) {
			this.group_post = group_post;
		}
		public String getRepost_user_icon() {
			return repost_user_icon;
		}
		public void setRepost_user_icon(String repost_user_icon) {
			this.repost_user_icon = repost_user_icon;
		}
		public String getIs_zhiding() {
			return is_zhiding;
		}
		public void setIs_zhiding(String is_zhiding) {
			this.is_zhiding = is_zhiding;
		}
		/**
		 * Declared among the accessors but still an ordinary instance field, null until setIs_main
		 * runs.
		 */
		private String is_main; //是否是主题帖,1是
		
		public String getIs_main() {
			return is_main;
		}
		public void setIs_main(String is_main) {
			this.is_main = is_main;
		}
		public String getIs_xin() {
			return is_xin;
		}
		public void setIs_xin(String is_xin) {
			this.is_xin = is_xin;
		}
		public String getIs_jing() {
			return is_jing;
		}
		public void setIs_jing(String is_jing) {
			this.is_jing = is_jing;
		}
		public String getIs_tu() {
			return is_tu;
		}
		public void setIs_tu(String is_tu) {
			this.is_tu = is_tu;
		}
		public String getIs_huo() {
			return is_huo;
		}
		public void setIs_huo(String is_huo) {
			this.is_huo = is_huo;
		}
		public String getPost_user_name() {
			return post_user_name;
		}
		public void setPost_user_name(String post_user_name) {
			this.post_user_name = post_user_name;
		}
		/**
		 * Compare as text, for example "1".equals(getIs_collection()), since the value is a String
		 * and may be null.
		 */
		public String getIs_collection() {
			return is_collection;
		}
		public void setIs_collection(String is_collection) {
			this.is_collection = is_collection;
		}
		public String getTopic_pic() {
			return topic_pic;
		}
		public void setTopic_pic(String topic_pic) {
			this.topic_pic = topic_pic;
		}
		public String getMemo_intro() {
			return memo_intro;
		}
		public void setMemo_intro(String memo_intro) {
			this.memo_intro = memo_intro;
		}
		public String getMemo_id() {
			return memo_id;
		}
		public void setMemo_id(String memo_id) {
			this.memo_id = memo_id;
		}
		public String getMemo_start_time() {
			return memo_start_time;
		}
		public void setMemo_start_time(String memo_start_time) {
			this.memo_start_time = memo_start_time;
		}
		public String getMemo_end_time() {
			return memo_end_time;
		}
		public void setMemo_end_time(String memo_end_time) {
			this.memo_end_time = memo_end_time;
		}
		public String getMemo_week() {
			return memo_week;
		}
		public void setMemo_week(String memo_week) {
			this.memo_week = memo_week;
		}
		public String getMemo_title() {
			return memo_title;
		}
		public void setMemo_title(String memo_title) {
			this.memo_title = memo_title;
		}
		public String getMemo_start_date() {
			return memo_start_date;
		}
		public void setMemo_start_date(String memo_start_date) {
			this.memo_start_date = memo_start_date;
		}
		public String getMemo_end_date() {
			return memo_end_date;
		}
		public void setMemo_end_date(String memo_end_date) {
			this.memo_end_date = memo_end_date;
		}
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
		
		
		public String getRepost_time() {
			return repost_time;
		}
		public void setRepost_time(String repost_time) {
			this.repost_time = repost_time;
		}
		public String getRepost_user_id() {
			return repost_user_id;
		}
		public void setRepost_user_id(String repost_user_id) {
			this.repost_user_id = repost_user_id;
		}
		public String getRepost_user_name() {
			return repost_user_name;
		}
		public void setRepost_user_name(String repost_user_name) {
			this.repost_user_name = repost_user_name;
		}
		public String getRepost_content() {
			return repost_content;
		}
		public void setRepost_content(String repost_content) {
			this.repost_content = repost_content;
		}
		public String getTopic_id() {
			return topic_id;
		}
		public void setTopic_id(String topic_id) {
			this.topic_id = topic_id;
		}
		public String getTopic_title() {
			return topic_title;
		}
		public void setTopic_title(String topic_title) {
			this.topic_title = topic_title;
		}
		public String getTopic_content() {
			return topic_content;
		}
		public void setTopic_content(String topic_content) {
			this.topic_content = topic_content;
		}
		public String getTopic_pub_time() {
			return topic_pub_time;
		}
		public void setTopic_pub_time(String topic_pub_time) {
			this.topic_pub_time = topic_pub_time;
		}
		public String getTopic_view_count() {
			return topic_view_count;
		}
		public void setTopic_view_count(String topic_view_count) {
			this.topic_view_count = topic_view_count;
		}
		public String getTopic_repost_count() {
			return topic_repost_count;
		}
		public void setTopic_repost_count(String topic_repost_count) {
			this.topic_repost_count = topic_repost_count;
		}
		public String getGroup_id() {
			return group_id;
		}
		public void setGroup_id(String group_id) {
			this.group_id = group_id;
		}
		public String getGroup_name() {
			return group_name;
		}
		public void setGroup_name(String group_name) {
			this.group_name = group_name;
		}
		public String getGroup_icon() {
			return group_icon;
		}
		public void setGroup_icon(String group_icon) {
			this.group_icon = group_icon;
		}
		@Override
		public String toString() {
			// Prints only the group, topic and repost fields; the repost avatar, promotion, memo,
			// picture, post author and flag fields never appear in this output.
			return "Forum [group_id=" + group_id + ", group_name=" + group_name
					+ ", group_icon=" + group_icon + ", topic_id=" + topic_id
					+ ", topic_title=" + topic_title + ", topic_content="
					+ topic_content + ", topic_pub_time=" + topic_pub_time
					+ ", topic_view_count=" + topic_view_count
					+ ", topic_repost_count=" + topic_repost_count
					+ ", repost_time=" + repost_time + ", repost_user_id="
					+ repost_user_id + ", repost_user_name=" + repost_user_name
					+ ", repost_content=" + repost_content + "]";
		}

	}

}
