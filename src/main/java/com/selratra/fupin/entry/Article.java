/*
 * Holds one article: id, title, type, cover, summary, tag id, source, description, share and
 * redirect urls, plus its Media list and a list of Num. Every field starts null, and only some of
 * them have setters.
 */
package com.selratra.fupin.entry;

import java.util.ArrayList;
import java.util.List;

public class Article {
	private String id;
	private String title;
	private String type;
	private String cover;
	/**
	 * getMedias returns this list itself, not a copy, so changes made through it change the
	 * article; getNums does the same.
	 */
	private ArrayList<Media> medias;
	private List<Num> nums;
	private String summary;
	private String share_url;
	private String tagid;
	private String source;
	private String description;
	private String redirect_url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public ArrayList<Media> getMedias() {
		return medias;
	}

	public List<Num> getNums() {
		return nums;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getTagid() {
		return tagid;
	}

	public void setTagid(String tagid) {
		this.tagid = tagid;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * redirect_url has only a getter, so it stays null unless it is filled from outside this
	 * class.
	 */
	public String getRedirect_url() {
		return redirect_url;
	}
}
