package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of act/list0: the activities in data.
 */
public class ActModel {

	private ArrayList<Act> data;

	public ArrayList<Act> getData() {
		return data;
	}
}
