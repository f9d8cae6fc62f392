/*
 * Holds a name and a recommend_url string, exposed only through getters.
 */
package com.selratra.fupin.entry;

public class Recommend {
	private String name;
	private String recommend_url;

	public String getName() {
		return name;
	}

	public String getRecommend_url() {
		return recommend_url;
	}
}
