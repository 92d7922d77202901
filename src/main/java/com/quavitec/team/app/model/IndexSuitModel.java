/*
 * Maps the suit-list reply. The outer class holds the error code and the list, and the static
 * nested IndexSuit holds one row, so rows can be built without an outer instance.
 */
package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of default/suit_list: error ("0" means success) and the course suits in data.
 */
public class IndexSuitModel {

	private String error;
	/**
	 * Stays null if the reply carries no data array.
	 */
	private ArrayList<IndexSuit> data;

	public String getError() {
		return error;
	}

	public ArrayList<IndexSuit> getData() {
		return data;
	}

	/**
	 * One course suit of a school.
	 */
	public static class IndexSuit {

		/**
		 * suit_id is the only int field. Prices, distance, stars and sales are kept as the text
		 * the reply gave, so any arithmetic needs parsing first.
		 */
		private int suit_id;
		private String school_id;
		private String head_pic;
		private String suit_name;
		private String course_star;
		private String course_interest;
		private String school_name;
		private String distance;
		private String price;
		private String old_price;
		private String suit_sold;
		private String is_certified;

		public int getSuit_id() {
			return suit_id;
		}

		public String getSchool_id() {
			return school_id;
		}

		public String getHead_pic() {
			return head_pic;
		}

		public String getSuit_name() {
			return suit_name;
		}

		public String getCourse_star() {
			return course_star;
		}

		public String getCourse_interest() {
			return course_interest;
		}

		public String getSchool_name() {
			return school_name;
		}

		public String getDistance() {
			return distance;
		}

		public String getPrice() {
			return price;
		}

		public String getOld_price() {
			return old_price;
		}

		public String getSuit_sold() {
			return suit_sold;
		}

		public String getIs_certified() {
			return is_certified;
		}
	}
}
