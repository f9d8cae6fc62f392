/*
 * Produces a NewsDetail from the reply's "data" member with Gson, after first binding the "result"
 * member to a Result inside the same try block.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.NewsDetail;
import com.selratra.fupin.entry.Result;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析消息的详情
 *
 */
public class NewsDetailJsonParser extends BaseJsonParser {
    @Override
    public Object getObject(String json) {
        return getParse(json);
    }

    public NewsDetail getParse(String json) {
        NewsDetail newsDetail = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String string = jsonObject.optString("result");
            Gson gson = new Gson();
            // If "result" holds malformed JSON, Gson throws here and the catch returns null before
            // "data" is read; a missing member only gives a null Result.
            Result result = gson.fromJson(string, Result.class);

            string = jsonObject.optString("data");
            newsDetail = gson.fromJson(string, NewsDetail.class);
        } catch (Exception e) {
            newsDetail = null;
        }
        return newsDetail;
    }
}
