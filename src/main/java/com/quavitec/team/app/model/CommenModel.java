package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of the user comment lists: error ("0" means success) and the comments in data.
 */
public class CommenModel {

	private String error;
	private ArrayList<Commen> data;

	public String getError() {
		return error;
	}

	public ArrayList<Commen> getData() {
		return data;
	}
}
