package com.quavitec.team.app.activities.pay;

/**
 * Reply of alipay/prepay: error (0 means success; a number), message, and the order string to pay
 * in data.
 */
public class AliResult {

	private Integer error;
	private String message;
	private String data;

	public Integer getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public String getData() {
		return data;
	}
}
