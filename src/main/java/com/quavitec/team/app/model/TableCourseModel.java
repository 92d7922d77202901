package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of memo/list (and memo/pub): error ("0" means success) and one TableCourse a day in data.
 */
public class TableCourseModel {

	private String error;
	private ArrayList<TableCourse> data;

	public String getError() {
		return error;
	}

	public ArrayList<TableCourse> getData() {
		return data;
	}

	/**
	 * One day of the course table: its week name, date and the three slots.
	 */
	public static class TableCourse {

		private String week;
		private String date;
		private SingleCourse morning;
		private SingleCourse afternoon;
		private SingleCourse evening;

		public String getWeek() {
			return week;
		}

		public String getDate() {
			return date;
		}

		public SingleCourse getMorning() {
			return morning;
		}

		public SingleCourse getAfternoon() {
			return afternoon;
		}

		public SingleCourse getEvening() {
			return evening;
		}
	}

	/**
	 * One slot (time, title, memo_count). The grid also uses it as a cell: a header cell holds
	 * weekName and date, a slot cell holds the slot in content.
	 */
	public static class SingleCourse {

		private String weekName;
		private String date;
		private SingleCourse content;
		private String time;
		private String title;
		private String memo_count;

		public String getWeekName() {
			return weekName;
		}

		public void setWeekName(String weekName) {
			this.weekName = weekName;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public SingleCourse getContent() {
			return content;
		}

		public void setContent(SingleCourse content) {
			this.content = content;
		}

		public String getTime() {
			return time;
		}

		public String getTitle() {
			return title;
		}

		public String getMemo_count() {
			return memo_count;
		}
	}
}
