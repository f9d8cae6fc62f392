/*
 * Getter-only item with id, title, type, tagid, time and summary strings; unlike SearchResult, it
 * keeps every field, id included, as text.
 */
package com.selratra.fupin.entry;

/**
 * 搜索结果的一条(search/search.json 的 data 数组)
 */
public class SearchListEntry {

	private String id;
	private String title;
	private String type;
	private String tagid;
	private String time;
	private String summary;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTagid() {
		return tagid;
	}

	public String getTime() {
		return time;
	}

	public String getSummary() {
		return summary;
	}
}
