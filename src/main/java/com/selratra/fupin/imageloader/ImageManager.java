/*
 * Fetches a url into a given file, treating any non-empty existing file as already cached. Bytes
 * go to a per-thread temp file that is renamed onto the target only after a complete, non-empty
 * HTTP 200 body, and the temp file is removed at the end in every case.
 */
package com.selratra.fupin.imageloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads images into cache files.
 */
public class ImageManager {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	/**
	 * 下载文件到指定的路径
	 *
	 * @return 文件已有内容或下载成功（HTTP 200）时返回true
	 */
	public static boolean download(String url, File file) {
		// A cache hit returns true before the url is checked, so even a null url succeeds once the
		// file has content.
		if (file.exists() && file.length() > 0) {
			return true;
		}
		if (url == null || url.length() == 0) {
			return false;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// Written to a side file of this thread first, so an interrupted download never looks like
		// a cached image, and two downloads of one url at once do not write or remove each other's.
		File temp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		boolean success = false;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200 returns false with nothing written.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				fos = new FileOutputStream(temp);
				byte[] buff = new byte[4096];
				int len;
				while ((len = is.read(buff)) != -1) {
					fos.write(buff, 0, len);
				}
				fos.flush();
				fos.close();
				fos = null;
				// An empty body leaves success false, and finally deletes the temp file.
				success = temp.length() > 0 && temp.renameTo(file); // replaces a file that another download made
			}
		} catch (Exception e) {
			success = false;
		} catch (OutOfMemoryError e) {
			success = false;
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (temp.exists()) {
				temp.delete();
			}
		}
		return success;
	}
}
