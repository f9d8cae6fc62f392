/*
 * Fetches a URL with HttpURLConnection and returns the whole body as a string in the given
 * charset. open sends the request, applies the timeouts and the optional gzip header, and rejects
 * any status other than 200. read then decompresses the body if needed and decodes it. Both public
 * methods disconnect when they finish.
 */
package com.selratra.fupin.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Reads the text of a URL (the XML feeds of BaseManager.getWebObj).
 */
public class HttpUtil {

	private static final int DEFAULT_TIMEOUT_SECONDS = 15;

	/**
	 * @throws IOException on a connection failure or a status other than 200
	 */
	public static String readTextFromUrl(String url, String charset, int timeoutSeconds)
			throws IOException {
		// open disconnects by itself before throwing, so nothing leaks when it fails before the
		// try block.
		HttpURLConnection conn = open(url, timeoutSeconds, false);
		try {
			return read(conn, charset);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Asks for and reads a gzip-compressed reply; a reply sent plain is read as it is.
	 */
	public static String readUnCompressTextFromUrl(String url, String charset) throws IOException {
		HttpURLConnection conn = open(url, DEFAULT_TIMEOUT_SECONDS, true);
		try {
			return read(conn, charset);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url, int timeoutSeconds, boolean gzip)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Seconds become milliseconds for both timeouts, e.g. 15 gives 15000.
		conn.setConnectTimeout(timeoutSeconds * 1000);
		conn.setReadTimeout(timeoutSeconds * 1000);
		if (gzip) {
			conn.setRequestProperty("Accept-Encoding", "gzip");
		}
		// getResponseCode sends the request, so the timeouts and header have to be set before this
		// line.
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " " + url);
		}
		return conn;
	}

	private static String read(HttpURLConnection conn, String charset) throws IOException {
		InputStream is = conn.getInputStream();
		// The reply header decides, not the request flag, so a gzip body is unpacked on either
		// path and a plain one is read as it is.
		if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
			is = new GZIPInputStream(is);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// All bytes are decoded at once at the end, so a multi-byte character split across two
			// 4096-byte reads is not broken.
			return new String(out.toByteArray(), charset);
		} finally {
			is.close();
		}
	}
}
