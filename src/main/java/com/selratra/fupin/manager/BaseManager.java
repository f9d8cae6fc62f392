/*
 * Shared network and parsing base for the app's managers. Requests go through getJsonStr or
 * getUserJsonStr, which retry once on IOException. The getWebList and getWebObj overloads turn the
 * text into objects with a BaseJsonParser, Gson or a SAX BaseHandler. The XML path reads either a
 * URL or a literal XML string and returns what the handler collected, or nothing on failure. It
 * also exposes the database handles, a device-info parameter builder and a standalone form POST
 * helper.
 */
package com.selratra.fupin.manager;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.google.gson.Gson;
import com.selratra.fupin.db.DBConnectManager;
import com.selratra.fupin.http.HttpBot;
import com.selratra.fupin.manager.parser.json.BaseJsonParser;
import com.selratra.fupin.utils.DeviceParameter;
import com.selratra.fupin.utils.HttpUtil;
import com.selratra.fupin.utils.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BaseManager {

	public static final String SUCCESS_RESULT = "0";

	/**
	 * Timeouts are in milliseconds: 20 seconds for API calls, while the image values are 5 and 10
	 * seconds.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT = 20 * 1000;
	public static final int DEFAULT_READ_TIMEOUT = 20 * 1000;
	public static final int DEFAULT_IMAGE_CONNECT_TIMEOUT = 5 * 1000;
	public static final int DEFAULT_IMAGE_READ_TIMEOUT = 10 * 1000;

	public static SQLiteDatabase getDBWriter() {
		return DBConnectManager.getDBWriter();
	}

	public static SQLiteDatabase getDBReader() {
		return DBConnectManager.getDBReader();
	}

	protected List getWebList(String url, boolean needUnCompress,
			BaseHandler defaultHandler) {
		// An empty list is returned when parsing fails, but the handler's getObjectList may itself
		// return null, as BaseHandler's does.
		List result = new ArrayList();
		BaseHandler handler = getParsedHandler(url, needUnCompress,
				defaultHandler);
		if (handler != null) {
			result = handler.getObjectList();
		}
		return result;
	}

	public static HttpBot getHttpBot() {
		// A new bot is created on each call, so timeouts set here are not shared between requests.
		HttpBot httpBot = new HttpBot();
		httpBot.setReadTimeOut(DEFAULT_READ_TIMEOUT);
		httpBot.setConnectTimeOut(DEFAULT_CONNECT_TIMEOUT);
		return httpBot;
	}

	protected String getJsonStr(String url, Map<String, String> params,
			String httpType) throws Exception {
		String json = null;
		HttpBot httpBot = getHttpBot();
		int tryNum = 2;
		// Post-decrement allows exactly two attempts: tryNum goes from 2 to 1 to 0, and the loop
		// ends when the check sees 0.
		while (tryNum-- > 0) {
			try {
				// A method name other than POST or GET never breaks, so both attempts do nothing
				// and null is returned.
				if ("POST".equalsIgnoreCase(httpType)) {
					json = httpBot.post(url, params);
					break;
				} else if ("GET".equalsIgnoreCase(httpType)) {
					json = httpBot.get(url);
					break;
				}
			} catch (IOException e) {
				// 网络异常时重试，重试次数用完返回null
			} finally {
				// The bot is closed after each attempt, including the successful one.
				httpBot.close();
			}
		}
		return json;
	}

	/**
	 * json返回一个列表
	 * 
	 * @param url
	 * @param params
	 * @param httpType
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	protected List getWebList(String url, Map<String, String> params,
			String httpType, BaseJsonParser parser) throws Exception {
		try {
			String json = getJsonStr(url, params, httpType);
			// json may be null after two failed attempts, and then the parser decides the result.
			return parser == null ? null : parser.getObjectList(json);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * json返回一个具体对象
	 * 
	 * @param url
	 * @param params
	 * @param httpType
	 * @param parser
	 * @return
	 * @throws Exception
	 */
	protected Object getWebObj(String url, Map<String, String> params,
			String httpType, BaseJsonParser parser) throws Exception {
		try {
			String json = getJsonStr(url, params, httpType);
			return parser == null ? null : parser.getObject(json);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * json返回一个具体对象
	 * 
	 * @param url
	 * @param params
	 * @param httpType
	 * @param type
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Object getWebObj(String url, Map<String, String> params,
			String httpType, Class type) throws Exception {
		try {
			String json = getJsonStr(url, params, httpType);
			// The request is sent before a null type is detected, so a null type still costs one
			// network call and returns null.
			if (type == null) {
				return null;
			}
			Gson gson = new Gson();
			return gson.fromJson(json, type);
		} catch (Exception e) {
			throw e;
		}
	}

	protected String getUserJsonStr(String url, Map<String, String> params,
			Map<String, String> heads, String httpType) throws Exception {
		String json = null;
		HttpBot httpBot = getHttpBot();
		int tryNum = 2;
		while (tryNum-- > 0) {
			try {
				// Always goes through the post overload with headers, and passes httpType on to
				// the bot instead of choosing get or post here.
				json = httpBot.post(url, params, heads, httpType);
				break;
			} catch (IOException e) {
				// 网络异常时重试，重试次数用完返回null
			} finally {
				httpBot.close();
			}
		}
		return json;
	}

	protected Object getWebObj(String url, Map<String, String> params,
			Map<String, String> heads, String httpType, BaseJsonParser parser)
			throws Exception {
		try {
			String json = getUserJsonStr(url, params, heads, httpType);
			return parser == null ? null : parser.getObject(json);
		} catch (Exception e) {
			throw e;
		}
	}

	protected String getWebString(String url, Map<String, String> params,
			String httpType) throws Exception {
		try {
			return getJsonStr(url, params, httpType);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Adds device fields to the given map in place and returns it, and a null map is replaced by a
	 * new one. Existing keys such as udid or version are overwritten.
	 */
	public Map<String, String> addPostParams(Map<String, String> params) {
		if (params == null) {
			params = new HashMap<String, String>();
		}
		String deviceid = DeviceParameter.getDeviceId();
		int version_code = DeviceParameter.getCurrentVersionCode();
		String devicetype = "2";
		params.put("udid", deviceid);
		params.put("version", version_code + "");
		params.put("devicetype", devicetype);
		// Screen size as width x height, for example 1080x1920.
		params.put("device_size", String.valueOf(DeviceParameter
				.getScreenWidth()
				+ "x"
				+ DeviceParameter.getScreenHeight()));
		params.put(
				"devicemodel",
				StringUtils.encodeURL(Build.MANUFACTURER + "-" + Build.MODEL,
						"UTF-8"));
		return params;
	}

	protected Object getWebObj(String url, boolean needUnCompress,
			BaseHandler defaultHandler) {
		Object obj = null;
		BaseHandler handler = getParsedHandler(url, needUnCompress,
				defaultHandler);
		if (handler != null) {
			obj = handler.getObject();
		}
		return obj;
	}

	/**
	 * Returns the given handler after a full parse, or null on any failure: parser setup, network
	 * read or malformed XML.
	 */
	private BaseHandler getParsedHandler(String location,
			boolean needUnCompress, BaseHandler defaultHandler) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 禁止解析外部实体
		try {
			// External entities are turned off before the parser is built, and a factory that
			// rejects the feature still parses.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持该特性时忽略
		}
		BaseHandler handler = defaultHandler;
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			xmlReader.setContentHandler(defaultHandler);
			String xmlStr = null;
			// Text not starting with http is taken as the XML itself rather than as a location.
			if (!location.startsWith("http")) {
				xmlStr = location;
			} else if (needUnCompress) {
				xmlStr = HttpUtil.readUnCompressTextFromUrl(location, "UTF-8");
			} else {
				xmlStr = HttpUtil.readTextFromUrl(location, "UTF-8", 15);
			}
			StringReader reader = new StringReader(xmlStr);
			InputSource inputSource = new InputSource(reader);
			xmlReader.parse(inputSource);
		} catch (Exception e) {
			handler = null;
		}
		return handler;
	}

	/**
	 * Sends params as a UTF-8 form POST and returns the body only for status 200; any other status
	 * or any exception returns null.
	 */
	public String getPostResult(String path, List<NameValuePair> params) {
		String result = null;
		HttpParams httpParameters = new BasicHttpParams();
		// 请求超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		// 读取超时
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		// 设置socket缓冲区大小
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8 * 1024);
		// 设置重定向
		HttpClientParams.setRedirecting(httpParameters, true);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(path);
		HttpResponse httpResponse;
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);
			httpResponse = client.execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
		} finally {
			// Shuts down the connection manager so each call's client releases its connections on
			// success or failure.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

}
