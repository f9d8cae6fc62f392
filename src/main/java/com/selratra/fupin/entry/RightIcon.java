/*
 * Serializable holder of a single icon_url string with a getter only.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class RightIcon implements Serializable {
	private static final long serialVersionUID = 1L;

	private String icon_url;

	public String getIcon_url() {
		return icon_url;
	}
}
