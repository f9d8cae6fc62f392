/*
 * Binds a bare JSON array to a list of PaperHistory with Gson, so the caller must pass the payload
 * already taken out of any envelope; failures give null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.PaperHistory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PaperHistoryJsonParser extends BaseJsonParser {
    @Override
    public List<PaperHistory> getObjectList(String json) {
        return getParse(json);
    }

    /**
     * An empty string yields null, the same as a parse error.
     */
    public List<PaperHistory> getParse(String json) {
        ArrayList<PaperHistory> list = null;
        try {
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<PaperHistory>>() {
            }.getType();
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

}
