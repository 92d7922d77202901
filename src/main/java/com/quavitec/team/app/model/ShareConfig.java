package com.quavitec.team.app.model;

/**
 * Share settings of a course, school or suit page. success 1 means it can be shared;
 * is_collection tells whether the user has collected it.
 */
public class ShareConfig {

	private int success;
	private boolean is_collection;
	private String shareUrl;
	private String shareTitle;
	private String shareDesc;
	private String shareImage;

	public int getSuccess() {
		return success;
	}

	public boolean isIs_collection() {
		return is_collection;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public String getShareDesc() {
		return shareDesc;
	}

	public String getShareImage() {
		return shareImage;
	}
}
