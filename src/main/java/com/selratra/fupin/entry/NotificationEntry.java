/*
 * Holds a notification's title, description and a nested custom content block, all readable
 * through getters only.
 */
package com.selratra.fupin.entry;

public class NotificationEntry {
	private CustomContent custom_content;
	private String title;
	private String description;

	public CustomContent getCustom_content() {
		return custom_content;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Carries the nid and type strings; like the outer class, it has no setters.
	 */
	public static class CustomContent {
		private String nid;
		private String type;

		public String getNid() {
			return nid;
		}

		public String getType() {
			return type;
		}
	}
}
