package com.quavitec.team.app.activities.pay;

/**
 * Reply of wxpay/prepay: error (0 means success; a number), message, and the prepay in data.
 */
public class WxResult {

	private Integer error;
	private String message;
	private WxPrepay data;

	public Integer getError() {
		return error;
	}

	public String getMessage() {
		return message;
	}

	public WxPrepay getData() {
		return data;
	}
}
