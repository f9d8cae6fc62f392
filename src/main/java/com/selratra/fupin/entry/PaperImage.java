/*
 * Serializable image page: page number and image strings plus a list of Area entries.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class PaperImage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pagenum;
	private String img;
	private ArrayList<Area> areas;

	public String getPagenum() {
		return pagenum;
	}

	public String getImg() {
		return img;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public ArrayList<Area> getAreas() {
		return areas;
	}
}
