package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of course/type: error ("0" means success) and the course type tree in data.
 */
public class MyChildModel {

	private String error;
	private ArrayList<MyChild> data;

	public String getError() {
		return error;
	}

	public ArrayList<MyChild> getData() {
		return data;
	}
}
