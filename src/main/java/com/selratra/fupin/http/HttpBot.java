/*
 * Sends GET, form POST and JSON POST requests over HttpURLConnection and returns the body as text.
 * Every public request method ends in execute, which swaps the host when the fupin.server property
 * is set, percent-escapes the url, applies timeouts and headers, writes any body, and decodes a
 * 2xx body in the charset the response names, else UTF-8. Timeouts and the last connection are
 * instance fields, so settings made on the getInstance object reach every caller sharing it.
 */
package com.selratra.fupin.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * HTTP请求工具：GET、表单POST、JSON POST。成功(2xx)返回响应正文，其他状态返回null，
 * 网络异常抛出IOException(由调用者重试)。
 */
public class HttpBot {

	/** 设置后所有请求地址的 scheme://host[:port] 换成它，例如 http://127.0.0.1:18181 */
	public static final String SERVER_PROPERTY = "fupin.server";

	private static final String CHARSET = "UTF-8";

	/**
	 * Created lazily under the class lock; the public constructor still allows separate instances
	 * with their own timeouts and connection.
	 */
	private static HttpBot instance;

	private int connectTimeOut = 20 * 1000;
	private int readTimeOut = 20 * 1000;

	/** 最近一次请求的连接，close时断开 */
	private HttpURLConnection connection;

	public HttpBot() {
	}

	/** 共用实例 */
	public static synchronized HttpBot getInstance() {
		if (instance == null) {
			instance = new HttpBot();
		}
		return instance;
	}

	/**
	 * 设置了系统属性fupin.server时，把url的 scheme://host[:port] 换成它；未设置时原样返回。
	 */
	public static String rewriteUrl(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (url == null || server == null || server.trim().length() == 0) {
			return url;
		}
		server = server.trim();
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*", Matcher.quoteReplacement(server));
	}

	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}

	public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

	public String get(String url) throws IOException {
		return execute(url, "GET", null, null, null);
	}

	/** 表单POST(UTF-8)，params可为null */
	public String post(String url, Map<String, String> params) throws IOException {
		return request(url, params, "POST");
	}

	/**
	 * 带请求头(如Cookie)的请求：GET时参数拼到地址后，POST时作为表单提交。
	 */
	public String post(String url, Map<String, String> params, Map<String, String> headers, String method)
			throws IOException {
		// Any method other than GET, in any case, is sent as a form POST, so "PUT" goes out as
		// POST, even with null params and an empty body.
		if ("GET".equalsIgnoreCase(method)) {
			return execute(appendQuery(url, params), "GET", headers, null, null);
		}
		return execute(url, "POST", headers, encodeParams(params), "application/x-www-form-urlencoded; charset=UTF-8");
	}

	/** 以JSON正文提交 */
	public String postJson(String url, Map<String, String> headers, String body, String method) throws IOException {
		String m = method == null ? "POST" : method.toUpperCase();
		// A null body becomes "", so a JSON request always writes a body and Content-Type; a
		// method HttpURLConnection does not accept raises ProtocolException.
		return execute(url, m, headers, body == null ? "" : body, "application/json; charset=UTF-8");
	}

	/** 按method发GET或表单POST */
	public String request(String url, Map<String, String> params, String method) throws IOException {
		return post(url, params, null, method);
	}

	/** 断开最近一次请求的连接；之后本对象仍可继续使用 */
	public void close() {
		HttpURLConnection conn = connection;
		connection = null;
		if (conn != null) {
			conn.disconnect();
		}
	}

	private String execute(String url, String method, Map<String, String> headers, String body, String contentType)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(rewriteUrl(url))).openConnection();
		// Stored so close can disconnect it; each call replaces the previous one, so close reaches
		// only the newest request on this instance.
		connection = conn;
		conn.setConnectTimeout(connectTimeOut);
		conn.setReadTimeout(readTimeOut);
		conn.setRequestMethod(method);
		conn.setUseCaches(false);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				if (header.getKey() != null && header.getValue() != null) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
		}
		// GET passes a null body and so opens no output stream; fixed-length streaming sends
		// Content-Length up front instead of buffering the whole body.
		if (body != null) {
			byte[] data = body.getBytes(CHARSET);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
		}
		int code = conn.getResponseCode();
		// Any status outside 200 to 299 returns null; the error stream, if present, is closed
		// unread.
		if (code < 200 || code >= 300) {
			InputStream err = conn.getErrorStream();
			if (err != null) {
				err.close();
			}
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int len;
			while ((len = in.read(b)) != -1) {
				buffer.write(b, 0, len);
			}
			// A charset name Java does not support makes this throw UnsupportedEncodingException,
			// which is an IOException.
			return new String(buffer.toByteArray(), charsetOf(conn.getContentType()));
		} finally {
			in.close();
		}
	}

	/** 地址里的中文(如 maxid=组名)、空格和 {} 等 URI 不允许的字符按 UTF-8 百分号编码，其余原样 */
	private static String escape(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (char c : url.toCharArray()) {
			// Characters above 127 and those listed are encoded one char at a time; URLEncoder
			// turns a space into +, so that is swapped for %20, while a + or % already in the url
			// is left alone.
			sb.append(c > 127 || " {}|\\^`\"<>".indexOf(c) >= 0 ? URLEncoder.encode(String.valueOf(c), CHARSET).replace("+", "%20") : String.valueOf(c));
		}
		return sb.toString();
	}

		private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				// For text/html; charset="gbk" this yields gbk: each part is trimmed, matched
				// case-insensitively and stripped of quotes.
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return CHARSET;
	}

	private static String appendQuery(String url, Map<String, String> params) throws IOException {
		String query = encodeParams(params);
		if (query.length() == 0) {
			return url;
		}
		// Uses & when the url already has a query, so a?x=1 plus y=2 gives a?x=1&y=2.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	private static String encodeParams(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null keys are dropped and null values sent as empty, so {a=null} encodes as a=;
				// pair order follows the map's iteration order.
				if (entry.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
				sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), CHARSET));
			}
		}
		return sb.toString();
	}
}
