/*
 * One news entry inside an Items block: id, title, type, tag id, redirect type and url, cover,
 * description, title_style, author, time and time_style, status code, name and icon, q_style,
 * reply_dep and total_nums, plus lists of Media, Num and RightIcon. Every field is read-only here
 * and null on a new instance, and the lists are returned as stored, not copied.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;
import java.util.List;

public class NewsItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String type;
	private String tagid;
	private String redirect_type;
	private String redirect_url;
	private String cover;
	private String description;
	private List<Media> medias;
	private List<Num> nums;
	private List<RightIcon> right_icon;
	private String title_style;
	private String author;
	private String time;
	private String time_style;
	/**
	 * status_code is a String, so compare it with equals rather than as a number.
	 */
	private String status_code;
	private String status_name;
	private String status_icon;
	private String q_style;
	private String reply_dep;
	private String total_nums;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTagid() {
		return tagid;
	}

	public String getRedirect_type() {
		return redirect_type;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public String getCover() {
		return cover;
	}

	public String getDescription() {
		return description;
	}

	public List<Media> getMedias() {
		return medias;
	}

	public List<Num> getNums() {
		return nums;
	}

	public List<RightIcon> getRight_icon() {
		return right_icon;
	}

	public String getTitle_style() {
		return title_style;
	}

	public String getAuthor() {
		return author;
	}

	public String getTime() {
		return time;
	}

	public String getTime_style() {
		return time_style;
	}

	public String getStatus_code() {
		return status_code;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getStatus_icon() {
		return status_icon;
	}

	public String getQ_style() {
		return q_style;
	}

	public String getReply_dep() {
		return reply_dep;
	}

	public String getTotal_nums() {
		return total_nums;
	}
}
