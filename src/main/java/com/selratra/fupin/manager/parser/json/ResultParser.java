/*
 * Returns the reply's "result" member bound to a Result, for callers that need the status itself;
 * errors are printed and give null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.Result;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析返回结果通用解析类
 *
 */
public class ResultParser extends BaseJsonParser {
    @Override
    public Result getObject(String json) {
        return getParse(json);
    }

    public Result getParse(String json) {
        Result result = null;

        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // Without a "result" member optString gives "", and Gson then returns null instead of
            // throwing.
            String res = jsonObject.optString("result");
            Gson gson = new Gson();
            result = gson.fromJson(res, Result.class);

        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }
}
