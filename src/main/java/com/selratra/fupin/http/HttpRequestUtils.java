/*
 * Builds request parameters for the comment, support, favourite, live feed and account endpoints
 * and sends them through HttpBot. The raw response text is turned into Result, CommentDataResult
 * or CollectionItem lists by HttpParseUtils. Every public request method catches its own
 * exceptions and reports failure through its return value: null, or for updateComment an empty
 * Result, so callers must check what comes back. The favourite endpoints read the user id and
 * session token from UserManager and send the token as a JSESSIONID cookie. getJsonStr is the only
 * method that makes its own HttpBot instance and retries a failed request.
 */
package com.selratra.fupin.http;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selratra.fupin.entry.CollectionItem;
import com.selratra.fupin.entry.CommentDataResult;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.manager.UserManager;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.LiveDataUtils;
import com.selratra.fupin.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpRequestUtils {


	/**
	 * Parameter key names for the endpoints below. TAG_ARTICLEID and TAG_ITEMID hold the same key.
	 * The methods in this class write key literals directly, so editing a constant here does not
	 * change what these methods send.
	 */
	public static final String TAG_UNITIDS = "unitids";
	public static final String TAG_KEYWORD = "keyword";
	public static final String TAG_PAPERTYPES = "papertypes";
	public static final String TAG_SOURCES = "sources";
	public static final String TAG_TITLES = "titles";
	public static final String TAG_TAGIDS = "tagids";
	public static final String TAG_ITERMID = "itermids";
	public static final String TAG_ARTICLEID = "itemid";
	public static final String TAG_COMMENTID = "commentid";
    public static final String TAG_USERNAME = "username";
	public static final String TAG_CONTENT = "content";
	public static final String TAG_TAGID = "tagid";
	public static final String TAG_FLAG = "flag";
	public static final String TAG_ITEMID = "itemid";
	public static final String TAG_FAVTYPE = "favtype";
	public static final String TAG_MAXID = "maxid";
	public static final String TAG_SINCEID = "sinceid";
	public static final String TAG_SOURCE = "source";
	public static final String TAG_REDIRECTS = "redirects";
	public static final String TAG_AUDIOURLS = "audiourls";
	public static final String TAG_COUNT = "count";
	public static final String TAG_TIMES = "times";

    public static final String TAG_LIVE_TYPE = "live_type";
    public static final String TAG_SUBTYPE = "subtype";
    public static final String TAG_TIMESTAMP = "timestamp";
	public static final String TAG_ID = "id";
	public static final String TAG_UID = "uid";

	public static final String TAG_TYPE = "type";

	public static final String TAG_EMAIL = "email";

	public static final String TAG_LIVEID = "liveid";

	public HttpRequestUtils() {
		super();
	}


	/**
	 * The response is discarded and exceptions are only printed, so the caller never learns
	 * whether the answer was stored.
	 */
	public void sendSurveyChoices(HashMap<String, String> param) {
		try {
			String url = "http://appuser.people.cn/i/answer/addanswer.json";
			HttpBot http = HttpBot.getInstance();
			http.post(url, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only articleId reaches the request, filled into the {0} placeholder by MessageFormat;
	 * context and tagId are not used. Returns the raw JSON text, or null if the request throws.
	 */
	public String getDetailComment(Context context, String articleId,
			String tagId) {
		try {
			String url = "http://appuser.people.cn/i/comments/getdetailcomments.json?itemid={0}";
			url = MessageFormat.format(url, articleId);
			HttpBot http = HttpBot.getInstance();
			return http.get(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更新评论
	 * 
	 * @param context
	 * @param articleId
	 * @param content
	 * @param tagId
	 * @param type
	 * @return
	 */
	public Result updateComment(Context context, String articleId,
			String content, String tagId, String type) {

		// Starts as an empty Result so a failed request still returns a non-null object; only a
		// successful parse replaces it.
		Result result = new Result();
		try {
			String url = "http://appuser.people.cn/i/comments/comment.json";

			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid",
					UserManager.getUserId(context));
			String userName = UserManager.getUserName(context);
			// TextUtils.isEmpty is true for both null and "", so an anonymous or unnamed user is
			// sent with a fixed default name instead of no username key.
			if (!TextUtils.isEmpty(userName)) {
				param.put("username", userName);
			} else {
				param.put("username", "网友");
			}
			param.put("itemid", articleId);
			param.put("content", content);
			param.put("tagid", tagId);
			param.put("type", type);
			HttpBot http = HttpBot.getInstance();
			String buffer = http.post(url, param);
			// Any exception from the post or the parse leaves the empty Result from above in
			// place.
			result = HttpParseUtils.parseResult(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public Result updateComment(Context context, String articleId,
			String content, String tagId) {
		// The short form sends an empty string as the type.
		return updateComment(context, articleId, content, tagId, "");
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes the input stream
	 * and returns all bytes read; an empty stream yields a zero-length array.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// 创建一个Buffer字符串
		byte[] buffer = new byte[1024];
		// 每次读取的字符串长度，如果为-1，代表全部读取完毕
		int len = 0;
		// 使用一个输入流从buffer里把数据读取出来
		while ((len = inStream.read(buffer)) != -1) {
			// 用输出流往buffer里写入数据，中间参数代表从哪个位置开始读，len代表读取的长度
			outStream.write(buffer, 0, len);
		}
		// 关闭输入流
		inStream.close();
		// 把outStream里的数据写入内存
		return outStream.toByteArray();
	}

    /**
     * Unlike updateComment this request sends no uid, only the comment id, flag, tag id and a user
     * name with the same fixed fallback. Returns the parsed Result, or null if the post or the
     * parse throws.
     */
    public Result topOrStep(Context context, String commentId, String flag,
                            String tagId) {
		Result result = null;
		try {

			String url = "http://appuser.people.cn/i/comments/support.json";
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("commentid", commentId);
			param.put("flag", flag);
			param.put("tagid", tagId);
            String userName = UserManager.getUserName(context);
            if (!TextUtils.isEmpty(userName)) {
                param.put("username", userName);
            } else {
                param.put("username", "网友");
            }


			HttpBot http = HttpBot.getInstance();
			String buffer = http.post(url, param);

			result = HttpParseUtils.parseResult(buffer);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 *
	 * 收藏
	 */

	public Result updateCollectionsToWeb(Context context, String itermid,
			String tagids, String sources, String favMethod, String titles,
			String nativeUrl, String playTime, String paperTypes,
                                         String musicUrl) {

		Result result = null;
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid",
					UserManager.getUserId(context));
			param.put("itermids", itermid);
			param.put("tagids", tagids);
			param.put("favtype", favMethod);
			// titles is added whenever it is non-null, while paper types and audio URLs are added
			// only when non-empty; the remaining values are put even when null.
			if (titles != null) {
				param.put("titles", titles);
			}
			if (CheckUtils.isNoEmptyStr(paperTypes)) {
				param.put("papertypes", paperTypes);
			}
			if (CheckUtils.isNoEmptyStr(musicUrl)) {
				param.put("audiourls", musicUrl);
			}
			param.put("sources", sources);
			param.put("redirects", nativeUrl);
			param.put("times", playTime);

			// The {0} placeholder is filled with a fixed path segment shared by all three
			// favourite methods.
			String url = "https://appuser.people.cn:8181/allucenter/api/v1/{0}/user/favor";
			url = MessageFormat.format(url, "10_2016_03_03");
			// The request below is a GET with no body, so the parameters only reach the server
			// through the URL that MLog.urlPost2Get returns.
			url = MLog.urlPost2Get(url, param);
			Map<String, String> headers = new HashMap<String, String>();
			// The favourite service identifies the user by this session cookie built from the
			// stored token, in addition to the uid parameter.
			headers.put("Cookie", "JSESSIONID="
					+ UserManager.getUserToken(context));
			HttpBot http = HttpBot.getInstance();
			String buffer = http.post(url, null, headers, "GET");
			// Favourite responses go through parseSubscribeResult rather than parseResult; a
			// failure before this point leaves result null.
			result = HttpParseUtils.parseSubscribeResult(buffer);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;

	}

	/**
	 * 统一收藏接口
	 * 
	 * @param content
	 * @return
	 */
	public Result updateCollectionsToWebByPost(String content, Context context) {
		Result result = null;
		try {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", "JSESSIONID="
					+ UserManager.getUserToken(context));
			HttpBot http = HttpBot.getInstance();
			String url = "https://appuser.people.cn:8181/allucenter/api/v1/{0}/user/favor";
			url = MessageFormat.format(url, "10_2016_03_03");
			String buffer = http.postJson(url, headers, content, "POST");
			result = HttpParseUtils.parseSubscribeResult(buffer);
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	// 取得用户收藏
	public ArrayList<CollectionItem> getUserCollectionsByWeb(Context context) {

		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("uid", UserManager.getUserId(context));
			String url = "https://appuser.people.cn:8181/allucenter/api/v1/{0}/user/favor/list";
			url = MessageFormat.format(url, "10_2016_03_03");
			// Same GET-with-parameters-in-URL and session cookie pattern as
			// updateCollectionsToWeb, with only the uid sent. Returns null when anything throws.
			url = MLog.urlPost2Get(url, param);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Cookie", "JSESSIONID="
					+ UserManager.getUserToken(context));
			HttpBot http = HttpBot.getInstance();
			String buffer = http.post(url, null, headers, "GET");
			return HttpParseUtils
					.parseCollectionList(buffer, context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;

	}

	/**
	 * Uses a plain form post with no session cookie and returns the raw response text, or null on
	 * an exception.
	 */
	public String sendActivationEmail(String email) {
		try {
			String url = "http://appuser.people.cn:8181/allucenter/api/v1/{0}/user/reActiveEmail";
			url = MessageFormat.format(url, "10_2016_03_03");
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("email", email);
			HttpBot http = HttpBot.getInstance();
			return http.post(url, param);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;

	}
	
	public void subscribeStatistics(String itemid) {
	}

	/**
	 * The server wraps the status in a nested "result" field. That inner value is read as a string
	 * and parsed into Result with Gson.
	 */
	public Result sendSupport(String articleId, String type) {
		try {
			String url = "http://appuser.people.cn/i/content/support.json";
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("itemid", articleId);
			param.put("type", type);
			String result = HttpBot.getInstance().post(url,param);
			// A null or empty response skips parsing and the method returns null.
			if(CheckUtils.isNoEmptyStr(result)) {
				JSONTokener jsonParser = new JSONTokener(result);
				// A top-level value that is not a JSON object fails this cast; the exception is
				// caught and the method returns null.
				JSONObject jsonResult = (org.json.JSONObject) jsonParser.nextValue();
				// optString yields "" when the field is missing, and Gson then returns null for
				// that empty input.
				String resultStr = jsonResult.optString("result");
				Gson gson = new Gson();
				return gson.fromJson(resultStr , Result.class);
			}
		} catch (Exception e) {
			MLog.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Live type "4" is read from the comment list as a chat and converted to live data; every
	 * other type reads the live feed directly. Returns null when the response is empty or anything
	 * throws.
	 */
	public CommentDataResult getLiveData(String articleId, String liveType, String sinceId, String maxId, String liveTagId) {
		try {
			MLog.i("getLiveData:2articleId"+articleId);
			MLog.i("getLiveData:2liveType"+liveType);
			MLog.i("getLiveData:2sinceId" + sinceId);
			MLog.i("getLiveData2:maxId"+maxId);
			MLog.i("getLiveData:2tagId"+liveTagId);
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("itemid", articleId);
			// sinceId and maxId are sent only when non-empty. For example, liveType "4" with both
			// ids empty sends just itemid, tagid and type=live.
			if(CheckUtils.isNoEmptyStr(sinceId)) {
				param.put("sinceid", sinceId);
			}

			if(CheckUtils.isNoEmptyStr(maxId)) {
				param.put("maxid", maxId);
			}
			String data = null;
			if("4".equals(liveType)) {
				param.put("tagid", liveTagId);
				param.put("type", "live");
				data = getJsonStr("http://appuser.people.cn/i/comments/commentlist.json?", param, "POST");
			} else {
				data  = getJsonStr("http://appuser.people.cn/i/live/live.json?", param, "POST");
			}
			if(CheckUtils.isNoEmptyStr(data)) {
				CommentDataResult commentsResult = HttpParseUtils.parseComments(data);
				if("4".equals(liveType)) {
					// For chat-type lives the parsed comments are reshaped by LiveDataUtils, so
					// both branches return a CommentDataResult to NetTask.
					return LiveDataUtils.chatDataToLiveData(commentsResult);
				} else {
					return commentsResult;
				}
			}
		} catch (Exception e) {
			MLog.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Makes up to two attempts with a fresh HttpBot. Each thrown exception decrements num, and
	 * http is closed after every attempt in the finally block. After two failures the loop ends
	 * and null is returned instead of an exception. Callers pass "POST" or "GET", compared
	 * case-insensitively.
	 */
	protected String getJsonStr(String url, Map<String, String> params,
								String httpType ) throws Exception {

		String jsonStr = null;
		HttpBot http = new HttpBot();
		int num = 2;
		while (num > 0) {
			try {
				if("POST".equalsIgnoreCase(httpType)) {
					jsonStr = http.post(url, params);
					break;
				} else if("GET".equalsIgnoreCase(httpType)) {
					jsonStr = http.get(url);
					break;
				}

			} catch (Exception e) {
				num--;
			} finally {
				http.close();
			}
		}
		return jsonStr;
	}
}
