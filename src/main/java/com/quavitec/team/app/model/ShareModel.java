package com.quavitec.team.app.model;

/**
 * Reply of share/config: error ("0" means success) and the share settings in data.
 */
public class ShareModel {

	private String error;
	private ShareConfig data;

	public String getError() {
		return error;
	}

	public ShareConfig getData() {
		return data;
	}
}
