/*
 * Stand-in for ShareSDK cn.sharesdk.framework.Platform (one share target such as WeChat or Sina
 * Weibo) with its ShareParams. No network: share(params) only keeps the params as this
 * platform's last share, readable with getLastShareParams() (stand-in only, for tests).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	/** ShareParams.setShareType: 音乐 */
	public static final int SHARE_MUSIC = 5;

	private ShareParams lastShareParams;

	public abstract String getName();

	/**
	 * In this stub share only keeps the params for getLastShareParams and nothing is sent, whereas
	 * ShareSDK's Platform sends them to the platform's app or server and reports the outcome
	 * through a listener.
	 */
	public void share(ShareParams params) {
		synchronized (this) {
			lastShareParams = params;
		}
	}

	public synchronized ShareParams getLastShareParams() {
		return lastShareParams;
	}

	/**
	 * What is shared: title, text, links, image and music.
	 */
	public static class ShareParams {

		private final HashMap<String, Object> params = new HashMap<String, Object>();

		private void set(String key, Object value) {
			params.put(key, value);
		}

		private String getString(String key) {
			Object value = params.get(key);
			return value == null ? null : String.valueOf(value);
		}

		public void setTitle(String title) {
			set("title", title);
		}

		public String getTitle() {
			return getString("title");
		}

		public void setTitleUrl(String titleUrl) {
			set("titleUrl", titleUrl);
		}

		public String getTitleUrl() {
			return getString("titleUrl");
		}

		public void setText(String text) {
			set("text", text);
		}

		public String getText() {
			return getString("text");
		}

		public void setImagePath(String imagePath) {
			set("imagePath", imagePath);
		}

		public String getImagePath() {
			return getString("imagePath");
		}

		public void setImageUrl(String imageUrl) {
			set("imageUrl", imageUrl);
		}

		public String getImageUrl() {
			return getString("imageUrl");
		}

		public void setMusicUrl(String musicUrl) {
			set("musicUrl", musicUrl);
		}

		public String getMusicUrl() {
			return getString("musicUrl");
		}

		public void setUrl(String url) {
			set("url", url);
		}

		public String getUrl() {
			return getString("url");
		}

		public void setSite(String site) {
			set("site", site);
		}

		public String getSite() {
			return getString("site");
		}

		public void setSiteUrl(String siteUrl) {
			set("siteUrl", siteUrl);
		}

		public String getSiteUrl() {
			return getString("siteUrl");
		}

		public void setShareType(int shareType) {
			set("shareType", shareType);
		}

		public int getShareType() {
			Object value = params.get("shareType");
			return value instanceof Integer ? (Integer) value : 0;
		}
	}
}
