/*
 * Converts the reply's "result" member into a map holding "code" from Result.getCode and "err"
 * from Result.getMessage, returned through getObject as an Object.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.Result;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返回结果类
 *
 */
public class ResultJsonParser extends BaseJsonParser {
    @Override
    public Object getObject(String data) {
        return getParse(data);
    }

    public Map<String, Object> getParse(String data) {
        Map<String, Object> resultMap = null;
        try {
            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String dataArray = jsonObject.optString("result");
            Gson gson = new Gson();
            Result result = gson.fromJson(dataArray, Result.class);
            // The map is created only after binding; a missing "result" makes Gson return null and
            // getCode throw, which the catch turns into a null map.
            resultMap = new HashMap<>();
            resultMap.put("code", result.getCode());
            resultMap.put("err", result.getMessage());

        } catch (Exception e) {
            resultMap = null;
        }
        return resultMap;
    }
}
