package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of the user activity and message lists: error ("0" means success) and the rows in data.
 */
public class ActivityModel {

	private String error;
	private ArrayList<Activity> data;

	public String getError() {
		return error;
	}

	public ArrayList<Activity> getData() {
		return data;
	}
}
