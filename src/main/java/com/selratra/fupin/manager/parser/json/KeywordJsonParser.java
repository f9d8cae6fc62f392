/*
 * Turns the hot-keyword reply into a String array by flattening the "data" member's text instead
 * of parsing it as JSON.
 */
package com.selratra.fupin.manager.parser.json;

import com.selratra.fupin.utils.CheckUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析热门关键字接口
 *
 */
public class KeywordJsonParser extends BaseJsonParser {

    @Override
    public Object getObject(String data) {
        return getParser(data);
    }

    private String[] getParser(String data) {
        String[] keyWord = null;
        try {
            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String result = jsonObject.optString("data");
            // An empty or missing "data" leaves the array null rather than empty.
            if (!CheckUtils.isEmptyStr(result)) {
                // Brackets and double quotes are removed, then the text is split on commas:
                // ["a","b"] becomes a,b and then {"a", "b"}.
                result = result.replace("[", "").replace("]", "")
                        .replace("\"", "");
                keyWord = result.split(",");
            }
        } catch (Exception e) {
            keyWord = null;
        }
        return keyWord;
    }

}
