/*
 * Builds a TaskDetailResult from a response's "data" object. That object holds a "detail" object,
 * decoded into TaskDetail, and a "lankaocomment" array, decoded into a list of SelratraComment.
 * Any exception during parsing makes the method return null rather than the result object it
 * created first.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.SelratraComment;
import com.selratra.fupin.entry.TaskDetail;
import com.selratra.fupin.entry.TaskDetailResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TaskDetailResultParser extends BaseJsonParser {

	@Override
	public TaskDetailResult getObject(String json) {
		return getParse(json);
	}

	public TaskDetailResult getParse(String json) {
		TaskDetailResult taskDetailResult = null;
		try {
			taskDetailResult = new TaskDetailResult();
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject response = (JSONObject) jsonParser.nextValue();
			// Unlike the optString lookups, getJSONObject throws when "data" is absent or not an
			// object, which sends control to the catch.
			JSONObject data = response.getJSONObject("data");
			String taskdetail = data.optString("detail");
			String lankaocomment = data.optString("lankaocomment");

			Gson gson = new Gson();
			TaskDetail taskDetail = gson.fromJson(taskdetail, TaskDetail.class);
			Type listType = new TypeToken<ArrayList<SelratraComment>>() {
			}.getType();
			List<SelratraComment> selratraCommentList = gson.fromJson(
					lankaocomment, listType);
			taskDetailResult.setTaskDetail(taskDetail);
			taskDetailResult.setSelratraComment(selratraCommentList);
		} catch (Exception e) {
			// Discards the object created before parsing, so a failure never hands back a partly
			// filled result.
			taskDetailResult = null;
			e.printStackTrace();
		}

		return taskDetailResult;
	}
}
