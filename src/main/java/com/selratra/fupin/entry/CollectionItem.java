/*
 * Serializable record of one collected item; every field is read through getters except
 * updateState, which can only be set.
 */
package com.selratra.fupin.entry;

import java.io.Serializable;

/**
 * 一条收藏：稿件id、栏目tagid、标题、稿件类型(DetailsDispatcher用)、来源、收藏时间；
 * updateState 1 表示已与服务器同步
 */
public class CollectionItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String tagid;
	private String title;
	private String type;
	private String source;
	private String time;
	/**
	 * Zero on a new instance, so an item counts as not yet synced until setUpdateState(1).
	 */
	private int updateState;

	public String getId() {
		return id;
	}

	public String getTagid() {
		return tagid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getSource() {
		return source;
	}

	public String getTime() {
		return time;
	}

	public void setUpdateState(int updateState) {
		this.updateState = updateState;
	}
}
