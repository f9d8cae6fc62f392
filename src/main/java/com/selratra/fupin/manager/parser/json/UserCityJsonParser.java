/*
 * Extracts the "data" array of Area objects from a response and reduces it to a list of their
 * newsid values in the same order. getParse returns null on any parse error, and getObjectList
 * turns that into an empty list, so callers of getObjectList never receive null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.Area;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UserCityJsonParser extends BaseJsonParser {
	@Override
	public List<String> getObjectList(String json) {
		List<Area> list = this.getParse(json);
		// unparsable or missing data yields no cities
		if (list == null) {
			return new ArrayList<String>();
		}
		int size = list.size();
		List<String> city = new ArrayList<String>();
		// Copies only newsid from each Area, keeping the order of the decoded list; for example,
		// two areas produce a two-element list.
		for (int i = 0; i < size; i++) {
			city.add(list.get(i).getNewsid());
		}
		return city;
	}

	public List<Area> getParse(String json) {
		List<Area> list = null;

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();

			Gson gson = new Gson();
			String data = jsonObject.optString("data");
			Type listType = new TypeToken<ArrayList<Area>>() {
			}.getType();
			list = gson.fromJson(data, listType);

		} catch (Exception e) {
		}
		return list;
	}
}
