/*
 * Server reply holder with every field a string; HttpParseUtils fills only code and message from
 * user center replies, leaving timestamp and both titles null.
 */
package com.selratra.fupin.entry;

public class Result {
	private String code;
	private String message;
	private String timestamp;
	private String title;
	private String topic_title;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public String getTopic_title() {
		return topic_title;
	}
}
