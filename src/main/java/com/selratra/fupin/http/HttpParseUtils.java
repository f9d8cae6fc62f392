/*
 * Turns server replies into Result, collection, comment and count values, using org.json to reach
 * single fields and Gson to map whole objects or arrays; each method catches and prints its own
 * exceptions.
 */
package com.selratra.fupin.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.CollectionItem;
import com.selratra.fupin.entry.CommentDataResult;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.manager.parser.json.ResultParser;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 服务器返回数据的解析，失败时返回null(评论数返回"")
 */
public class HttpParseUtils {

	/** {"result":{code,message,...}} -> Result */
	public static Result parseResult(String json) {
		return new ResultParser().getParse(json);
	}

	/** 用户中心返回 {"status":"ok|error","message":...} -> Result(code=status) */
	public static Result parseSubscribeResult(String json) {
		try {
			// A reply that is a JSON array or plain value fails this cast, and the
			// ClassCastException is caught like any other parse error.
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
			JsonObject result = new JsonObject();
			// optString gives "" for a missing key, so {"status":"ok"} becomes a Result with code
			// "ok" and message "", with its other fields null.
			result.addProperty("code", jsonObject.optString("status"));
			result.addProperty("message", jsonObject.optString("message"));
			return new Gson().fromJson(result, Result.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 用户收藏列表：data数组 */
	public static ArrayList<CollectionItem> parseCollectionList(String json, Context context) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
			// optString returns the data array as JSON text for Gson to parse again; with no data
			// key it is "", for which Gson returns null.
			String data = jsonObject.optString("data");
			Type listType = new TypeToken<ArrayList<CollectionItem>>() {
			}.getType();
			return new Gson().fromJson(data, listType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 直播/聊天数据 {"result":{...},"data":{"live":[...]}} */
	public static CommentDataResult parseComments(String json) {
		try {
			return new Gson().fromJson(json, CommentDataResult.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 详情页评论数：data.count(没有data时取顶层count)，取不到返回"" */
	public static String parseCommentsCount(String json, Context context) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
			JSONObject data = jsonObject.optJSONObject("data");
			// The top-level count is used only when data is absent or not an object: {"data":{}}
			// gives "" even beside a top-level count, while {"count":3} gives "3".
			String count = data != null ? data.optString("count") : jsonObject.optString("count");
			return count == null ? "" : count;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
