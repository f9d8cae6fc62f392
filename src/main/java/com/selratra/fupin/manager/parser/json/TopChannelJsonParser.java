/*
 * Decodes a channel list only when the response's "result" object reports code "0". On success it
 * also stores the result's timestamp in preferences under the key given to the constructor, when
 * CheckUtils.isNoEmptyStr accepts that key. Any other code returns null, and exceptions are
 * swallowed, leaving the list null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.entry.TopChannel;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TopChannelJsonParser extends BaseJsonParser {
	/**
	 * Preference key under which a successful response's timestamp is saved; if
	 * CheckUtils.isNoEmptyStr rejects it, no timestamp is stored.
	 */
	private String key;

	public TopChannelJsonParser(String key) {
		this.key = key;
	}

	@Override
	public List<TopChannel> getObjectList(String json) {
		return getParser(json);
	}

	private List<TopChannel> getParser(String json) {
		List<TopChannel> list = null;
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			String result = jsonObject.optString("result");
			Gson gson = new Gson();
			Result results = gson.fromJson(result, Result.class);
			String code = results.getCode();

			if ("0".equals(code)) {
				if (CheckUtils.isNoEmptyStr(key)) {
					String timestamp = results.getTimestamp();
					// The timestamp is saved before "data" is decoded, so it is stored even when
					// decoding the list then fails.
					PreferenceUtils.saveStringPreference(key, timestamp,
							App.getInstance());
				}
				String data = jsonObject.optString("data");
				Type listType = new TypeToken<ArrayList<TopChannel>>() {
				}.getType();
				list = gson.fromJson(data, listType);
			} else {
				return null;
			}
		} catch (Exception e) {

		}

		return list;
	}
}
