/*
 * A government entry with id, first character and name; isLocalGov is false on a new instance and
 * has no setter here.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class AskGovernment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String firstChar;
	private String name;
	private boolean isLocalGov;

	public String getId() {
		return id;
	}

	public String getFirstChar() {
		return firstChar;
	}

	public String getName() {
		return name;
	}

	public boolean getIsLocalGov() {
		return isLocalGov;
	}
}
