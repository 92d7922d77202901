/*
 * Holds the parsed teacher_detail reply: the error text and one nested Teacher whose five string
 * fields keep the reply's own key names. Only getters are declared, so app code reads these
 * objects but never fills them.
 */
package com.quavitec.team.app.model;

/**
 * Reply of school/teacher_detail: error ("0" means success) and the teacher in data.
 */
public class TeacherModel {

	private String error;
	private Teacher data;

	public String getError() {
		return error;
	}

	public Teacher getData() {
		return data;
	}

	public static class Teacher {

		private String teacher_thumbs;
		private String teacher_name;
		private String teacher_biye;
		private String teacher_zhuanye;
		private String teacher_intro;

		public String getTeacher_thumbs() {
			return teacher_thumbs;
		}

		public String getTeacher_name() {
			return teacher_name;
		}

		public String getTeacher_biye() {
			return teacher_biye;
		}

		public String getTeacher_zhuanye() {
			return teacher_zhuanye;
		}

		public String getTeacher_intro() {
			return teacher_intro;
		}
	}
}
