/*
 * Writes all app logging through android.util.Log under one tag. It also turns a parameter map
 * into a GET query string for the url logged or requested.
 */
package com.selratra.fupin.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's log, under one tag.
 */
public class MLog {

	private static final String TAG = "selratra";

	public static void s(String msg) {
		// String.valueOf logs "null" for a null message, whereas Log would throw on a null
		// message.
		Log.v(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void printStackTrace(Throwable t) {
		// The stack trace is passed as the third argument so Log prints it below the message.
		Log.e(TAG, String.valueOf(t), t);
	}

	/**
	 * Appends the parameters to the url as a query string, values URL-encoded in UTF-8, e.g.
	 * ("http://h/p", {a=1, b=x y}) gives "http://h/p?a=1&b=x+y". A url that already ends with "?"
	 * or "&" is not given a second separator.
	 */
	public static String urlPost2Get(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			// Only values are encoded; keys are appended as they are.
			sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		if (value == null) {
			// A null value gives an empty value, as in "k=".
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
