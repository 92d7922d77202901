/*
 * Holds a voucher's name, its price as text and its int id vuid, with plain getters and setters
 * and no checks.
 */
package com.quavitec.team.app.model;

public class Voucher {
	private String voucher_name;
	private String voucher_price;
	private int vuid;


	public int getVuid() {
		return vuid;
	}

	public void setVuid(int vuid) {
		this.vuid = vuid;
	}

	public String getVoucher_price() {
		return voucher_price;
	}

	public void setVoucher_price(String voucher_price) {
		this.voucher_price = voucher_price;
	}

	public String getVoucher_name() {
		return voucher_name;
	}

	public void setVoucher_name(String voucher_name) {
		this.voucher_name = voucher_name;
	}


}
