/*
 * One media attachment: type, source url, image url and times, all strings and read-only here.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class Media implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String source_url;
	private String img_url;
	private String times;

	public String getType() {
		return type;
	}

	public String getSource_url() {
		return source_url;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getTimes() {
		return times;
	}
}
