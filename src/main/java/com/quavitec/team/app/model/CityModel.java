package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Both the city list reply (error, data) and one city in data. action "0" marks a city that is
 * not open yet.
 */
public class CityModel {

	private String error;
	private ArrayList<CityModel> data;
	private String city_id;
	private String city_name;
	private String action;

	public String getError() {
		return error;
	}

	public ArrayList<CityModel> getData() {
		return data;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getAction() {
		return action;
	}
}
