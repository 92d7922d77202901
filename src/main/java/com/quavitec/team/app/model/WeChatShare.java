package com.quavitec.team.app.model;

/**
 * What a web page asks to share (parsed with Gson). flag 0 shares to a WeChat friend, any other
 * value to Moments.
 */
public class WeChatShare {

	private String title;
	private String description;
	private String thumbImage;
	private int flag;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public int getFlag() {
		return flag;
	}
}
