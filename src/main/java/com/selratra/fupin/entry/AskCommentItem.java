/*
 * One comment: its User, time and content text, all read-only here.
 */
package com.selratra.fupin.entry;

public class AskCommentItem {
	private User user;
	private String time;
	private String content;

	public User getUser() {
		return user;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
