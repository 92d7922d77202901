/*
 * Holds one reply: the outer class keeps error, message and a single Login record. Login carries
 * user fields and order fields side by side, so which getters return values depends on the call
 * that produced the object.
 */
package com.quavitec.team.app.model;

/**
 * Reply of the login, register, verify-code and other user calls: error ("0" means success),
 * message, and the user or order record in data.
 */
public class LoginModel {

	/**
	 * A string, so success checks compare it with "0" as text, as the forum and comment pages do.
	 */
	private String error;
	private String message;
	/**
	 * A single record, not a list.
	 */
	private Login data;

	public String getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public Login getData() {
		return data;
	}

	/**
	 * The user record (login, register, bind) or the order record (order/create, order/activity).
	 */
	public static class Login {

		/**
		 * id and user_id are separate fields, and nothing here copies one into the other.
		 */
		private String id;
		private String user_id;
		private String user_thumbs;
		private String user_nickname;
		private String user_phone;
		private String user_sex;
		private String user_province;
		private String user_city;
		private String user_district;
		private String user_area;
		private String user_address;
		private String user_love_course;
		private String share_tag;
		private String banned_status;
		/**
		 * Every field is a string, numeric ids included, and none has a setter, so values come
		 * only from parsing.
		 */
		private String token;
		private String code;
		private String openId;
		private String order_id;
		private String order_no;

		public String getId() {
			return id;
		}

		public String getUser_id() {
			return user_id;
		}

		public String getUser_thumbs() {
			return user_thumbs;
		}

		public String getUser_nickname() {
			return user_nickname;
		}

		public String getUser_phone() {
			return user_phone;
		}

		public String getUser_sex() {
			return user_sex;
		}

		public String getUser_province() {
			return user_province;
		}

		public String getUser_city() {
			return user_city;
		}

		public String getUser_district() {
			return user_district;
		}

		public String getUser_area() {
			return user_area;
		}

		public String getUser_address() {
			return user_address;
		}

		public String getUser_love_course() {
			return user_love_course;
		}

		public String getShare_tag() {
			return share_tag;
		}

		public String getBanned_status() {
			return banned_status;
		}

		public String getToken() {
			return token;
		}

		public String getCode() {
			return code;
		}

		public String getOpenId() {
			return openId;
		}

		public String getOrder_id() {
			return order_id;
		}

		public String getOrder_no() {
			return order_no;
		}
	}
}
