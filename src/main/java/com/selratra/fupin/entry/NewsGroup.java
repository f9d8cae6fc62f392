/*
 * A group of news: its list of Items, each holding NewsItem entries, with group name, style and
 * link fields and a topic title. items and topicTitle can be set, and getItems returns the stored
 * list without copying.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<Items> items;
	private String group_name;
	private String group_style;
	private String group_link_type;
	private String group_link;
	private String topicTitle;
	private String title;

	public ArrayList<Items> getItems() {
		return items;
	}

	public void setItems(ArrayList<Items> items) {
		this.items = items;
	}

	public String getGroup_name() {
		return group_name;
	}

	public String getGroup_style() {
		return group_style;
	}

	public String getGroup_link_type() {
		return group_link_type;
	}

	public String getGroup_link() {
		return group_link;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
