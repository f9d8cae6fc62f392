/*
 * Reads the "data" member of a response object and decodes it with Gson into a list of Log
 * entries, and getObject only delegates. Errors print a stack trace and return null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WorkLogListParser extends BaseJsonParser {

	@Override
	public List<Log> getObject(String json) {
		return getParse(json);
	}

	public List<Log> getParse(String json) {
		ArrayList<Log> workLogList = null;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// A top-level JSON array or other non-object value makes this cast throw, which is
			// caught and reported as null.
			JSONObject response = (JSONObject) jsonParser.nextValue();
			String result = response.optString("data");
			Gson gson = new Gson();
			Type listType = new TypeToken<ArrayList<Log>>() {
			}.getType();
			workLogList = gson.fromJson(result, listType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return workLogList;
	}
}
