/*
 * Holds type, description and download_url strings for one version record, each exposed through a
 * getter only.
 */
package com.selratra.fupin.entry;

public class Version {
	private String type;
	private String description;
	private String download_url;

	public String getType() {
		return type;
	}

	public String getDescription() {
		return description;
	}

	public String getDownload_url() {
		return download_url;
	}
}
