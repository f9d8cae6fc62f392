/*
 * Serializable record of a date string and a download value; only the download value has a setter.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class PaperHistory implements Serializable {
	private static final long serialVersionUID = 1L;

	private String date;
	private String downLoad;

	public String getDate() {
		return date;
	}

	/**
	 * Despite the is prefix, returns the stored String rather than a boolean.
	 */
	public String isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(String downLoad) {
		this.downLoad = downLoad;
	}
}
