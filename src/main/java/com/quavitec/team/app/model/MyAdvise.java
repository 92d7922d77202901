/*
 * One class serves as both the response envelope and its payload: error, message and data form the
 * envelope, and data holds another MyAdvise whose advise_ fields describe one promotion with its
 * dates, join count, stock, prices, address, detail and a list of MyAdvisead entries. Fields are
 * only stored and returned. On an envelope the advise_ fields stay null unless set, and on the
 * payload the envelope fields do.
 */
package com.quavitec.team.app.model;

import java.util.ArrayList;

public class MyAdvise extends BaseEntity{
	
	private static final long serialVersionUID = 1L;

	private String error;
	private String message;
	/**
	 * data must not lead back to this object or to an object that contains it, because toString
	 * prints data through its own toString and such a loop would recurse until the stack
	 * overflows.
	 */
	private MyAdvise data;
	private String advise_id;
	private String advise_banner;
	private String advise_name;
	private String advise_start_time;
	private String advise_end_time;
	/**
	 * Join count, stock and both prices are text, so arithmetic such as a discount of
	 * advise_old_price minus advise_price needs parsing and must handle null.
	 */
	private String advise_joined;
	private String advise_stock;
	private String advise_old_price;
	private String advise_price;
	private String advise_address;
	private String advise_detail;
	/**
	 * The list is stored and returned by reference without copying.
	 */
	private ArrayList<MyAdvisead> advise_list;
	/**
	 * Separate from advise_end_time; nothing checks the order of the start, apply end and end
	 * times.
	 */
	private String advise_apply_end_time;
	
	
	
	public ArrayList<MyAdvisead> getAdvise_list() {
		return advise_list;
	}
	public void setAdvise_list(ArrayList<MyAdvisead> advise_list) {
		this.advise_list = advise_list;
	}
	public String getAdvise_apply_end_time() {
		return advise_apply_end_time;
	}
	public void setAdvise_apply_end_time(String advise_apply_end_time) {
		this.advise_apply_end_time = advise_apply_end_time;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public MyAdvise getData() {
		return data;
	}
	public void setData(MyAdvise data) {
		this.data = data;
	}
	public String getAdvise_id() {
		return advise_id;
	}
	public void setAdvise_id(String advise_id) {
		this.advise_id = advise_id;
	}
	public String getAdvise_banner() {
		return advise_banner;
	}
	public void setAdvise_banner(String advise_banner) {
		this.advise_banner = advise_banner;
	}
	public String getAdvise_name() {
		return advise_name;
	}
	public void setAdvise_name(String advise_name) {
		this.advise_name = advise_name;
	}
	public String getAdvise_start_time() {
		return advise_start_time;
	}
	public void setAdvise_start_time(String advise_start_time) {
		this.advise_start_time = advise_start_time;
	}
	public String getAdvise_end_time() {
		return advise_end_time;
	}
	public void setAdvise_end_time(String advise_end_time) {
		this.advise_end_time = advise_end_time;
	}
	public String getAdvise_joined() {
		return advise_joined;
	}
	public void setAdvise_joined(String advise_joined) {
		this.advise_joined = advise_joined;
	}
	public String getAdvise_stock() {
		return advise_stock;
	}
	public void setAdvise_stock(String advise_stock) {
		this.advise_stock = advise_stock;
	}
	public String getAdvise_old_price() {
		return advise_old_price;
	}
	public void setAdvise_old_price(String advise_old_price) {
		this.advise_old_price = advise_old_price;
	}
	public String getAdvise_price() {
		return advise_price;
	}
	public void setAdvise_price(String advise_price) {
		this.advise_price = advise_price;
	}
	public String getAdvise_address() {
		return advise_address;
	}
	public void setAdvise_address(String advise_address) {
		this.advise_address = advise_address;
	}
	public String getAdvise_detail() {
		return advise_detail;
	}
	public void setAdvise_detail(String advise_detail) {
		this.advise_detail = advise_detail;
	}
	/**
	 * Prints the envelope, data and every advise_ field except advise_list and
	 * advise_apply_end_time.
	 */
	@Override
	public String toString() {
		return "MyAdvise [error=" + error + ", message=" + message + ", data="
				+ data + ", advise_id=" + advise_id + ", advise_banner="
				+ advise_banner + ", advise_name=" + advise_name
				+ ", advise_start_time=" + advise_start_time
				+ ", advise_end_time=" + advise_end_time + ", advise_joined="
				+ advise_joined + ", advise_stock=" + advise_stock
				+ ", advise_old_price=" + advise_old_price + ", advise_price="
				+ advise_price + ", advise_address=" + advise_address
				+ ", advise_detail=" + advise_detail + "]";
	}
	
	
	
}
