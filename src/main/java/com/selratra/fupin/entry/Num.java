/*
 * Serializable holder of two strings, nums_type and nums_num, which the class itself never sets.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class Num implements Serializable {
	private static final long serialVersionUID = 1L;

	private String nums_type;
	private String nums_num;

	public String getNums_type() {
		return nums_type;
	}

	public String getNums_num() {
		return nums_num;
	}
}
