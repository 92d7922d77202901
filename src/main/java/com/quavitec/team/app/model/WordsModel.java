package com.quavitec.team.app.model;

/**
 * A text of user/words (HTML content).
 */
public class WordsModel {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
