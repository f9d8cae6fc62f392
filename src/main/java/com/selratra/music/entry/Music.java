/*
 * One track's ids, name, type and address as a serializable value. Identity rests on musicId
 * alone, so lists and hash sets treat two tracks with the same id as one.
 */
package com.selratra.music.entry;

import java.io.Serializable;

/**
 * One track of the play list: an audio article. Two tracks are equal when their music ids are.
 */
public class Music implements Serializable {

	/**
	 * Fixed, so a stored track can still be read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String musicId;
	private String newsId;
	private String newsTagId;
	private String musicName;
	private String newsType;
	private String url;

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setNewsTagId(String newsTagId) {
		this.newsTagId = newsTagId;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Music)) {
			return false;
		}
		Music other = (Music) o;
		// Two tracks whose ids are both null are equal; url and the other fields never count.
		return musicId == null ? other.musicId == null : musicId.equals(other.musicId);
	}

	@Override
	public int hashCode() {
		// Matches equals: tracks equal by musicId get the same hash, and a null id gives 0.
		return musicId == null ? 0 : musicId.hashCode();
	}
}
