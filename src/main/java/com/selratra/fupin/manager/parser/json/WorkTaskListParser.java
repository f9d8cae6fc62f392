/*
 * Decodes the "data" member of a response object into a list of Task with Gson, and getObject only
 * delegates. Parse errors print a stack trace and produce null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.Task;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WorkTaskListParser extends BaseJsonParser {

    @Override
    public List<Task> getObject(String json) {
        return getParse(json);
    }

    public List<Task> getParse(String json) {
        ArrayList<Task> workTaskList = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            // The cast requires the top-level value to be an object; a bare array throws
            // ClassCastException, which ends in the catch.
            JSONObject response = (JSONObject) jsonParser.nextValue();
            String result = response.optString("data");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass preserves ArrayList<Task> at runtime so Gson builds
            // Task elements.
            Type listType = new TypeToken<ArrayList<Task>>() {
            }.getType();
            workTaskList = gson.fromJson(result, listType);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return workTaskList;
    }

}
