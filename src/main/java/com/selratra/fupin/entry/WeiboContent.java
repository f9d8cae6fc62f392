/*
 * Mutable post record with a getter and setter for every field: text, source, creation time, three
 * picture sizes and two counts. thumbnail_pic, bmiddle_pic and original_pic are separate strings,
 * each set on its own.
 */
package com.selratra.fupin.entry;

public class WeiboContent {
	/**
	 * Kept as the received text; no parsing into a date happens here.
	 */
	private String created_at;
	private String idstr;
	private String text;
	private String source;
	private String thumbnail_pic;
	private String bmiddle_pic;
	private String original_pic;
	/**
	 * Both counts are ints, so an unset count reads 0; idstr, by contrast, keeps the id as a
	 * string.
	 */
	private int reposts_count;
	private int comments_count;

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getIdstr() {
		return idstr;
	}

	public void setIdstr(String idstr) {
		this.idstr = idstr;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getThumbnail_pic() {
		return thumbnail_pic;
	}

	public void setThumbnail_pic(String thumbnail_pic) {
		this.thumbnail_pic = thumbnail_pic;
	}

	public String getBmiddle_pic() {
		return bmiddle_pic;
	}

	public void setBmiddle_pic(String bmiddle_pic) {
		this.bmiddle_pic = bmiddle_pic;
	}

	public String getOriginal_pic() {
		return original_pic;
	}

	public void setOriginal_pic(String original_pic) {
		this.original_pic = original_pic;
	}

	public int getReposts_count() {
		return reposts_count;
	}

	public void setReposts_count(int reposts_count) {
		this.reposts_count = reposts_count;
	}

	public int getComments_count() {
		return comments_count;
	}

	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}
}
