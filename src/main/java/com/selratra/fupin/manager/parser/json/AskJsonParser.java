/*
 * Maps JSON with Gson either to a list of Ask through getObjectList or to one Ask through
 * getObject; both treat the input as the bare payload, not wrapped in "data", and both return null
 * on any failure.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.Ask;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析问答list
 *
 */
public class AskJsonParser extends BaseJsonParser {
    @Override
    public List<Ask> getObjectList(String json) {
        return getParse(json);
    }

    public List<Ask> getParse(String json) {
        ArrayList<Ask> list = null;
        try {
            Gson gson = new Gson();
            // The captured generic type makes each array element an Ask.
            Type listType = new TypeToken<ArrayList<Ask>>() {
            }.getType();
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    @Override
    public Object getObject(String json) {
        return getParseObject(json);
    }

    /**
     * Expects one JSON object; an array here makes Gson throw, which ends in null.
     */
    public Ask getParseObject(String json) {
        Ask ask = null;
        try {
            Gson gson = new Gson();
            ask = gson.fromJson(json, Ask.class);
        } catch (Exception e) {
            ask = null;
        }
        return ask;
    }
}
