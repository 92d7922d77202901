package com.quavitec.team.app.web;

import java.util.HashMap;

/**
 * A message a web page posts to the app (parsed with Gson): its type, the route url and the
 * route's parameters.
 */
public class RemoteMessage {

	private String message_type;
	private String url;
	private HashMap<String, String> params;

	public String getMessage_type() {
		return message_type;
	}

	public String getUrl() {
		return url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}
}
