/*
 * Carries five text fields describing a zengpin item: name, thumbs, price, content and rule. It
 * has plain getters and setters and a toString that quotes each value.
 */
package com.quavitec.team.app.model;

public class Zeng implements java.io.Serializable {

	/**
	 * The price is text like every other field, so no arithmetic or format check happens here.
	 */
	private String zengpin_name, zengpin_thumbs, zengpin_price,
			zengpin_content, zengpin_rule;

	public String getZengpin_name() {
		return zengpin_name;
	}

	public void setZengpin_name(String zengpin_name) {
		this.zengpin_name = zengpin_name;
	}

	public String getZengpin_thumbs() {
		return zengpin_thumbs;
	}

	public void setZengpin_thumbs(String zengpin_thumbs) {
		this.zengpin_thumbs = zengpin_thumbs;
	}

	public String getZengpin_price() {
		return zengpin_price;
	}

	public void setZengpin_price(String zengpin_price) {
		this.zengpin_price = zengpin_price;
	}

	public String getZengpin_content() {
		return zengpin_content;
	}

	public void setZengpin_content(String zengpin_content) {
		this.zengpin_content = zengpin_content;
	}

	public String getZengpin_rule() {
		return zengpin_rule;
	}

	public void setZengpin_rule(String zengpin_rule) {
		this.zengpin_rule = zengpin_rule;
	}

	@Override
	public String toString() {
		// A null field prints as 'null' inside quotes, so it cannot be told apart from the literal
		// text null.
		return "Zeng{" +
				"zengpin_name='" + zengpin_name + '\'' +
				", zengpin_thumbs='" + zengpin_thumbs + '\'' +
				", zengpin_price='" + zengpin_price + '\'' +
				", zengpin_content='" + zengpin_content + '\'' +
				", zengpin_rule='" + zengpin_rule + '\'' +
				'}';
	}
}
