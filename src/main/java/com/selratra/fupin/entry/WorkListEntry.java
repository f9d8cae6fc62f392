/*
 * Serializable getter-only item whose type, title, create_date, publisher, picture and id are
 * strings and moudle_type an int. WorkManager caches the news list as this type and also returns
 * message lists as it.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class WorkListEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String title;
	private String create_date;
	private String publisher;
	private String picture;
	private String id;
	private int moudle_type;

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPicture() {
		return picture;
	}

	public String getId() {
		return id;
	}

	public int getMoudle_type() {
		return moudle_type;
	}
}
