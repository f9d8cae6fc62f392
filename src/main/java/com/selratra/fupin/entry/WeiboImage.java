/*
 * Pairs a url with its image bytes; getImageData returns and setImageData stores the same array,
 * without copying.
 */
package com.selratra.fupin.entry;

public class WeiboImage {
	private String url;
	private byte[] imageData;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}
}
