/*
 * Reads search entries from the reply's "data" member into a list of SearchListEntry and returns
 * it through getObjectList; exceptions give null without logging.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.SearchListEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搜索列表信息解析
 *
 */
public class SearchListJsonParser extends BaseJsonParser {

    @Override
    public List<SearchListEntry> getObjectList(String json) {
        return getParser(json);
    }

    /**
     * The top level must be a JSON object, since an array fails the cast and is caught. An empty
     * or missing "data" gives null, while "[]" gives an empty list.
     */
    private ArrayList<SearchListEntry> getParser(String json) {
        ArrayList<SearchListEntry> list = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String data = jsonObject.optString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<SearchListEntry>>() {
            }.getType();
            list = gson.fromJson(data, listType);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

}
