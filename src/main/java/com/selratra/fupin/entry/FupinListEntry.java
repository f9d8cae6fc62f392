/*
 * One list entry with id, name, cunweihui, income and picture, all strings and read-only here.
 */
package com.selratra.fupin.entry;

public class FupinListEntry {
	private String id;
	private String name;
	private String cunweihui;
	private String income;
	private String picture;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCunweihui() {
		return cunweihui;
	}

	public String getIncome() {
		return income;
	}

	public String getPicture() {
		return picture;
	}
}
