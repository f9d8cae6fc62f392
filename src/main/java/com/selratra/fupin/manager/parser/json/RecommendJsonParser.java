/*
 * Produces a Recommend from the reply's "data" member; the "result" member is bound first, and if
 * it holds malformed JSON Gson throws and the method returns null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.Recommend;
import com.selratra.fupin.entry.Result;

import org.json.JSONObject;
import org.json.JSONTokener;

public class RecommendJsonParser extends BaseJsonParser {
    @Override
    public Object getObject(String json) {

        return getParse(json);
    }

    public Recommend getParse(String json) {
        Recommend recommend = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String data = jsonObject.optString("result");
            Gson gson = new Gson();
            Result result = gson.fromJson(data, Result.class);

            // A missing "data" becomes an empty string, for which Gson returns null; errors reach
            // the catch without being logged.
            data = jsonObject.optString("data");

            recommend = gson.fromJson(data, Recommend.class);

        } catch (Exception e) {
            recommend = null;
        }
        return recommend;
    }

}
