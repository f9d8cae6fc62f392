/*
 * Parses a response object's "data" member into a list of SearchResult with Gson, and getObject
 * only delegates to getParse. Any failure prints a stack trace and returns null, so callers must
 * treat null as a failed parse.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.SearchResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SearchResultParser extends BaseJsonParser {

	@Override
	public List<SearchResult> getObject(String json) {
		return getParse(json);
	}

	public List<SearchResult> getParse(String json) {
		ArrayList<SearchResult> searchList = null;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject response = (JSONObject) jsonParser.nextValue();
			String result = response.optString("data");
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic ArrayList<SearchResult> type at
			// runtime, so Gson builds SearchResult elements rather than generic maps.
			Type listType = new TypeToken<ArrayList<SearchResult>>() {
			}.getType();
			searchList = gson.fromJson(result, listType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return searchList;
	}
}
