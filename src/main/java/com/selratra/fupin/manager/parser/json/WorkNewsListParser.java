/*
 * Turns the "data" member of a response object into a list of WorkListEntry through Gson, and
 * getObject simply delegates. Failures print a stack trace and return null, so callers must check
 * for null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.WorkListEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WorkNewsListParser extends BaseJsonParser {
    @Override
    public List<WorkListEntry> getObject(String json) {
        return getParse(json);
    }

    public List<WorkListEntry> getParse(String json) {
        ArrayList<WorkListEntry> workList = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject response = (JSONObject) jsonParser.nextValue();
            // optString gives an empty string for a missing "data" key, so its absence reaches
            // Gson instead of raising a JSONException here.
            String result = response.optString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<WorkListEntry>>() {
            }.getType();
            workList = gson.fromJson(result, listType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return workList;
    }

}
