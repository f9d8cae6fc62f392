/*
 * Reads search results from the reply's "data" member into SearchResult items and returns them
 * through getObject rather than getObjectList, so callers must use that hook.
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

public class SearchResultListParser extends BaseJsonParser {

    @Override
    public List<SearchResult> getObject(String json) {
        return getParse(json);
    }

    /**
     * Errors, including a non-object top level, are printed and turned into null; "data" of "[]"
     * gives an empty list, while a missing member gives null.
     */
    public List<SearchResult> getParse(String con) {
        List<SearchResult> searchList = null;
        try {
            JSONTokener jsonParser = new JSONTokener(con);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String string = jsonObject.optString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<SearchResult>>() {
            }.getType();
            searchList = gson.fromJson(string, listType);

        } catch (Exception e) {
            searchList = null;
            e.printStackTrace();
        }
        return searchList;
    }
}
