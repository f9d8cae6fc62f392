/*
 * Reads a report outcome from a nested "result" object and returns a map of its "code", its
 * "message" under the key "err", and its "timestamp". Keys missing from result become empty
 * strings, while a missing or unparsable result makes the whole map null.
 */
package com.selratra.fupin.manager.parser.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class XWBLResultJsonParser extends BaseJsonParser {

	@Override
	public Object getObject(String json) {
		return getParser(json);
	}

	/**
	 * 解析服务器返回的上报结果,上报result的信息在code字段.
	 */
	private Map<String, String> getParser(String json) {
		Map<String, String> data = new HashMap<String, String>();
		try {
			JSONTokener jsonToken = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonToken.nextValue();
			String result = jsonObject.optString("result");

			// optString returns a nested object as its JSON text, so it is tokenized again; an
			// empty string makes nextValue throw, which yields null.
			jsonToken = new JSONTokener(result);

			jsonObject = (JSONObject) jsonToken.nextValue();

			String code = jsonObject.optString("code");
			data.put("code", code);
			String message = jsonObject.optString("message");
			data.put("err", message);
			String timestamp = jsonObject.optString("timestamp");
			data.put("timestamp", timestamp);
		} catch (Exception e) {
			data = null;
		}
		return data;
	}
}
