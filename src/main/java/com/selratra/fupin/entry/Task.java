/*
 * Serializable getter-only item with title, create_date, picture, type, publisher and id strings;
 * WorkManager caches pages of it through FileTask for both tasks and notices.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class Task implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String create_date;
	private String picture;
	private String type;
	private String publisher;
	private String id;

	public String getTitle() {
		return title;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getPicture() {
		return picture;
	}

	public String getType() {
		return type;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getId() {
		return id;
	}
}
