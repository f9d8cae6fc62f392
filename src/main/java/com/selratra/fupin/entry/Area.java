package com.selratra.fupin.entry;

import java.io.Serializable;

public class Area implements Serializable {
	private static final long serialVersionUID = 1L;

	private String newsid;

	public String getNewsid() {
		return newsid;
	}
}
