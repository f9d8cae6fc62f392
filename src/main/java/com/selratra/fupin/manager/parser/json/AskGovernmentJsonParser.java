/*
 * Binds a bare JSON array straight to a list of AskGovernment with Gson, with no envelope
 * unwrapping; malformed input gives null instead of an exception.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.AskGovernment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *  解析问政list
 */
public class AskGovernmentJsonParser extends BaseJsonParser {
    @Override
    public List<AskGovernment> getObjectList(String json) {
        return getParse(json);
    }

    public List<AskGovernment> getParse(String json) {
        ArrayList<AskGovernment> list = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<AskGovernment> element type at
            // runtime, so Gson builds AskGovernment items rather than generic maps.
            Type listType = new TypeToken<ArrayList<AskGovernment>>() {
            }.getType();
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }
}
