/*
 * Serializable list item with title, questionTime, status and id strings, all getter-only; status
 * is kept as text, not a number.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class Question implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String questionTime;
	private String status;
	private String id;

	public String getTitle() {
		return title;
	}

	public String getQuestionTime() {
		return questionTime;
	}

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}
}
