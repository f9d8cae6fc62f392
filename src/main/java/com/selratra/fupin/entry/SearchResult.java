/*
 * One search hit whose fields combine those of WorkListEntry (type, title, create_date, publisher,
 * picture, moudle_type) with name, cunweihui and income, which PersonEntry also has;
 * WorkManager.getSearchList returns lists of these from SearchResultListParser.
 */
package com.selratra.fupin.entry;

public class SearchResult {
	private String type;
	private String title;
	private String create_date;
	private String publisher;
	private String picture;
	/**
	 * Two ids coexist: item_id is a string, while id is an int that reads 0 when never set.
	 */
	private String item_id;
	private int moudle_type;
	private int id;
	private String name;
	private String cunweihui;
	private String income;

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

	public String getItem_id() {
		return item_id;
	}

	public int getMoudle_type() {
		return moudle_type;
	}

	public int getId() {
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
}
