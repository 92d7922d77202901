package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of the user coupon and trial lists: error ("0" means success) and the coupons in data.
 */
public class CouponModel {

	private String error;
	private ArrayList<Coupon> data;

	public String getError() {
		return error;
	}

	public ArrayList<Coupon> getData() {
		return data;
	}
}
