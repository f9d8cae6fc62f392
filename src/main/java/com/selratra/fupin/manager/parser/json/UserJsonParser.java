/*
 * Parses user-related responses in one of two shapes, chosen by the flag given to the constructor.
 * Flags below 5 produce a map of status, message and type, plus a Gson-decoded User under "data"
 * when status is "ok". Other flags produce a map of status and message plus either the raw "data"
 * string or, for flag 20, the "token" and "code" fields of a nested data object. getObject returns
 * these as Object, so callers must cast according to the flag they passed.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.User;
import com.selratra.fupin.utils.CheckUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserJsonParser extends BaseJsonParser {
	/**
	 * Picks the parsing branch: values below 5 for user objects, 20 for token responses, and any
	 * other value for the raw data string.
	 */
	private int flag;

	public UserJsonParser(int flag) {
		this.flag = flag;
	}

	@Override
	public Object getObject(String json) {
		Object object = null;
		if (flag < 5) {
			object = getParser(json);
		} else {
			object = getParserString(json, flag);
		}
		return object;
	}

	/**
	 * 将网络返回的数据转为包含状态、消息和用户对象的Map
	 * 
	 * @param json
	 * @return 含status、message、type及成功时data(User对象)的Map
	 */
	private Map<String, Object> getParser(String json) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			String status = jsonObject.optString("status");
			String message = "";
			String type = "";
			// Message and type are read only when CheckUtils.isNoEmptyStr accepts status;
			// otherwise they stay empty strings, yet all three keys are still put.
			if (CheckUtils.isNoEmptyStr(status)) {
				message = jsonObject.optString("message");
				type = jsonObject.optString("type");
			}
			map.put("status", status);
			map.put("message", message);
			map.put("type", type);

			if ("ok".equals(status)) {
				Gson gson = new Gson();
				String data = jsonObject.optString("data");
				User user = gson.fromJson(data, User.class);
				map.put("data", user);
			}
		} catch (Exception e) {
		}
		// Exceptions are swallowed, so this method always returns a map, possibly empty or without
		// "data".
		return map;
	}

	/**
	 * Returns null when CheckUtils.isNoEmptyStr rejects status or when any exception occurs,
	 * unlike getParser, which always returns a map.
	 */
	private Map<String, String> getParserString(String json, int flag) {
		Map<String, String> map = null;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			String status = jsonObject.optString("status");
			if (CheckUtils.isNoEmptyStr(status)) {
				String message = jsonObject.optString("message");

				String data = jsonObject.optString("data");
				map = new HashMap<String, String>();
				map.put("status", status);
				map.put("message", message);
				if (flag == 20) {
					// For flag 20 the data string is reparsed as its own JSON object, and if it is
					// not an object the cast throws and the whole map becomes null.
					jsonParser = new JSONTokener(data);
					jsonObject = (JSONObject) jsonParser.nextValue();

					String token = jsonObject.optString("token");
					// The token and code keys are added only when the token passes the emptiness
					// check, so callers may get a map holding just status and message.
					if (CheckUtils.isNoEmptyStr(token)) {
						String code = jsonObject.optString("code");
						map.put("token", token);
						map.put("code", code);
					}
				} else {
					map.put("data", data);
				}
			}
		} catch (Exception e) {
			map = null;
		}
		return map;
	}

}
