/*
 * Fetches news detail JSON from one of three endpoints, chosen by content type. It caches the JSON
 * in a file per item and parses it into a NewsDetail. getNewsDetailJsonByWeb downloads the text
 * and passes it to saveNewsDetailJson, which asks errorCode how to classify the server's "result"
 * object. errorCode stores that item's timestamp under the preference key "detail_<id>", and its
 * answer decides whether the file is rewritten. getNewsDetailJsonByFile reads the same file back,
 * and getNewsDetailObj turns either string into an object.
 */
package com.selratra.fupin.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.NewsDetail;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.manager.parser.json.NewsDetailJsonParser;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.FileUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsDetailManager extends BaseManager{

	private static NewsDetailManager 	manager = null;
	/**
	 * Return codes of errorCode; saveNewsDetailJson writes the cache file for HAS_NEW_DATA and
	 * ERROR, not for NO_UPDATE.
	 */
	public static final int HAS_NEW_DATA      = 0;
	public static final int NO_UPDATE   	  = 1;
	public static final int ERROR             = -1;
	public static final String KEY_ITEMID = "itemid";
	public static final String KEY_TIMESTAMP = "timestamp";
	public static final String KEY_COMMENTEXT = "commentext";
	public static final String KEY_TAGID = "tagid";
	public static final String KEY_TYPE = "source_type";

	/**
	 * Lazily creates the one shared instance; synchronized so that concurrent first calls get the
	 * same object.
	 */
	synchronized public static NewsDetailManager getInstance() {
		if (null == manager) {
			manager = new NewsDetailManager();
		}
		return manager;
	}

	/**
	 * 返回新闻详细
	 * @return
	 */
	public NewsDetail getNewsDetailObj(String json) throws Exception{
		// Any parse failure is swallowed, so callers get null rather than an exception despite the
		// throws clause.
		NewsDetail result = null;
		try {
			NewsDetailJsonParser parser = new NewsDetailJsonParser();
			result = (NewsDetail)parser.getObject(json);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 获取新闻详细信息
	 */
	public String getNewsDetailJsonByWeb(Object... params) throws Exception{
		// Positional arguments are itemid, type, dayTime, tagId, language and paperName; at least
		// six are needed and each must be a String or null, else the casts or indexing throw
		// before any request.
		String itemid    = (String) params[0];
		String type      = (String) params[1];
		String dayTime   = (String) params[2];
		String tagId = (String) params[3];
		String language  = (String) params[4];
		String paperName = (String) params[5];
		
		String url       = "";
		// Type "9" uses the live endpoint and "15" the user-center endpoint with the current user
		// id; every other type, including null, uses the general content endpoint.
		if ("9".equals(type)) {
			url = MessageFormat.format("http://api.news.example/i/live/info.json?tagid={0}&itemid={1}", tagId, itemid);
		} else if("15".equals(type)) {
			String userId = UserManager.getUserId(App.getInstance());
			url = MessageFormat.format("http://api.news.example:8181/allucenter/api/all/detail?para={0}&id={1}&userid={2}", tagId, itemid, userId);
		} else {
			url = MessageFormat.format("http://api.news.example/i/content/getdetail.json?tagid={0}&itemid={1}", tagId, itemid);
		}
		// The paper name is appended raw, without URL encoding, and only when non-empty.
		if (CheckUtils.isNoEmptyStr(paperName)) {
			url += "&paperename=" + paperName;
		}
		String jsonStr = "";
		try {
			jsonStr = getWebString(url, null, "GET");
			// saveNewsDetailJson catches its own errors, so only a failing download reaches the
			// rethrow below.
			saveNewsDetailJson(jsonStr, itemid);
		} catch (Exception e) {
			throw e;
		}

		return jsonStr;
	}
	/**
	 * 获取新闻详细
	 * @return
	 */
	public String getNewsDetailJsonByFile(Object... params) {
		String itemid    = (String) params[0];
		// Same path that saveNewsDetailJson writes, so this returns the last cached copy, or
		// whatever unserializeObject yields when nothing was saved.
		String newsPath = FileUtils.getFileUrl("news_detail", itemid);
		return (String)FileUtils.unserializeObject(newsPath);
	}

	public void saveNewsDetailJson(String str, String newsId){
		try {
			// An empty download skips classification entirely, leaving both the file and the
			// stored timestamp unchanged.
			if (!TextUtils.isEmpty(str)) {
				int errorcode = errorCode(str, newsId);
				if (errorcode == HAS_NEW_DATA || errorcode == ERROR) {
					String newsPath = FileUtils.getFileUrl("news_detail", newsId);
					FileUtils.serializeObject(newsPath, str);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断请求操作数据是否成功
	 * @param jsonString
	 * @return 0，请求成功；-1请求失败；1请求没有更新
	 */
	public  int errorCode(String jsonString, String newsId) {
		// Example: {"result":{"code":"0",...}} gives HAS_NEW_DATA, code "2" or an empty code gives
		// NO_UPDATE, and "-1" gives ERROR. The timestamp preference gets the server timestamp for
		// non-negative codes and "0" for empty input, negative codes or a parse failure.
		int result = NO_UPDATE;
		String prefKey = "detail_" + newsId;
		if(TextUtils.isEmpty(jsonString))
		{
			PreferenceUtils.saveStringPreference(prefKey, "0", App.getInstance());
			return result;
		}

		try
		{
			JSONTokener jsonParser = new JSONTokener(jsonString);
			JSONObject     jo = (JSONObject)jsonParser.nextValue();
			String reJsonString = jo.optString("result");

			Gson gson = new Gson();
			Result entryResult = gson.fromJson(reJsonString,Result.class);

			String code = entryResult.getCode();
			if (TextUtils.isEmpty(code)) {
				PreferenceUtils.saveStringPreference(prefKey, entryResult.getTimestamp(), App.getInstance());
			} else if ("0".equals(code)) {
				PreferenceUtils.saveStringPreference(prefKey, entryResult.getTimestamp(), App.getInstance());
				result = HAS_NEW_DATA;
			} else if (!code.startsWith("-")) {
				PreferenceUtils.saveStringPreference(prefKey, entryResult.getTimestamp(), App.getInstance());
			} else {
				PreferenceUtils.saveStringPreference(prefKey, "0", App.getInstance());
				result = ERROR;
			}
		}catch (Exception e)
		{
			// Malformed JSON, a non-object top value or a missing result all land here and are
			// reported as NO_UPDATE.
			e.printStackTrace();
			PreferenceUtils.saveStringPreference(prefKey, "0", App.getInstance());
		}

		return result;
	}


	/**
	 * 获取新闻详细信息
	 */
	public String getNewsJson(Object... params) throws Exception{
		// Unlike getNewsDetailJsonByWeb, this takes five arguments with paperName at index 4. It
		// always uses the content endpoint, caches nothing and returns null when the request
		// fails.
		String json          = null;
		Map<String, String> parmMap = new HashMap<String, String>();
		String itemid    = (String) params[0];
		String type      = (String) params[1];
		String dayTime   = (String) params[2];
		String tagId = (String) params[3];
		String paperName = (String) params[4];
		String url       = MessageFormat.format("http://api.news.example/i/content/getdetail.json?tagid={0}&itemid={1}", tagId, itemid);
		if (CheckUtils.isNoEmptyStr(paperName)) {
			url += "&paperename=" + paperName;
		}
		try {
			json = getWebString(url, null, "GET");
		} catch (Exception e) {
		}

		return json;
	}

	public void saveSurveyId(String id, String selectedId){
		// One file per survey id holds the chosen option; getSelectedSurveyId reads the same path
		// back.
		String filePath = FileUtils.getCollectFileUrl("suvery_record_" + id);
		FileUtils.serializeObject(filePath, selectedId);
	}
	public String getSelectedSurveyId(String id){
		String filePath = FileUtils.getCollectFileUrl("suvery_record_" + id);
		return (String)FileUtils.unserializeObject(filePath);
	}

}
