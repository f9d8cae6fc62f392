/*
 * Result whose data holds the url of a file, read through getData().getFile_url().
 */
package com.selratra.fupin.entry;

public class FileResult {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String file_url;

		public String getFile_url() {
			return file_url;
		}
	}
}
