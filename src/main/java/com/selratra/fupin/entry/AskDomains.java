/*
 * An id and name pair; both getters return null on a new instance.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class AskDomains implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
