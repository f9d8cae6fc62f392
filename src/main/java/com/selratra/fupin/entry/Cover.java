/*
 * A cover entry: title, redirect type and url, id, image and showtimes; only title can be set
 * here.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

public class Cover implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String redirect_type;
	private String redirect_url;
	private String id;
	/**
	 * Nested Img holding just the url; getImg returns null when no image was filled, so check it
	 * before calling getUrl.
	 */
	private Img img;
	private String showtimes;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRedirect_type() {
		return redirect_type;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public String getId() {
		return id;
	}

	public Img getImg() {
		return img;
	}

	public String getShowtimes() {
		return showtimes;
	}

	public static class Img implements Serializable {
		private static final long serialVersionUID = 1L;

		private String url;

		public String getUrl() {
			return url;
		}
	}
}
