package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of course/type for the type filter: the course type tree in data (big types with their
 * child types), as ViewMiddleType shows it.
 */
public class TopTypeModel {

	private ArrayList<MyChild> data;

	public ArrayList<MyChild> getData() {
		return data;
	}
}
