/*
 * Reads the outcome of a question submission into a String map with keys "code", "description" and
 * "err", the last filled from the "errCode" member.
 */
package com.selratra.fupin.manager.parser.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 提问成功或失败的接口解析
 *
 */
public class AskResultJsonParser extends BaseJsonParser {
    @Override
    public Map<String, String> getObject(String data) {
        return getParser(data);
    }

    private Map<String, String> getParser(String data) {
        Map<String, String> map = null;
        try {
            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // The map is created only after the cast succeeds; absent members become empty strings
            // through optString, so all three keys are present whenever the map is non-null.
            map = new HashMap<>();
            map.put("code", jsonObject.optString("code"));
            map.put("description", jsonObject.optString("description"));
            map.put("err", jsonObject.optString("errCode"));
        } catch (Exception e) {
            map = null;
        }
        return map;
    }

}
