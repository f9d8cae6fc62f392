/*
 * Combines two members of a response's "data" object into one WorkResultData: "task" is decoded
 * into Task and "log" into Log. Any exception makes the method return null instead of a
 * half-filled object.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.Log;
import com.selratra.fupin.entry.Task;
import com.selratra.fupin.entry.WorkResultData;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WorkResultDataParser extends BaseJsonParser {

    @Override
    public WorkResultData getObject(String json) {
        return getParse(json);
    }

    public WorkResultData getParse(String json) {
        WorkResultData worksResultData = null;
        try {
            worksResultData = new WorkResultData();
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject response = (JSONObject) jsonParser.nextValue();
            // getJSONObject throws when "data" is absent or not an object, so such responses end
            // in the catch and yield null.
            JSONObject data =  response.getJSONObject("data");
            String task = data.optString("task");
            String log = data.optString("log");
            Gson gson = new Gson();
            Task taskDetail = gson.fromJson(task, Task.class);
            // Task and log are decoded independently from their own strings with the same Gson
            // instance.
            Log logDetail = gson.fromJson(log, Log.class);
            worksResultData.setTask(taskDetail);
            worksResultData.setLog(logDetail);

        } catch (Exception e) {
            worksResultData = null;
            e.printStackTrace();
        }

        return worksResultData;
    }
}
