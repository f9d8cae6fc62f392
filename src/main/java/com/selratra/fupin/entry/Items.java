package com.selratra.fupin.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One block of NewsItem entries with its style; style can be changed, the list only read.
 */
public class Items implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<NewsItem> items_sub;
	private String style;

	public ArrayList<NewsItem> getItems_sub() {
		return items_sub;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}
}
