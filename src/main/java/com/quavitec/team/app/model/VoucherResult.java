package com.quavitec.team.app.model;

import java.util.ArrayList;

/**
 * Reply of user/voucher: error ("0" means success) and the vouchers of the order in data.
 */
public class VoucherResult {

	private String error;
	private ArrayList<Voucher> data;

	public String getError() {
		return error;
	}

	public ArrayList<Voucher> getData() {
		return data;
	}
}
