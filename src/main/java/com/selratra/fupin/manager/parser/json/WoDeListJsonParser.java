/*
 * Decodes a response that is itself a JSON array straight into a list of Question, without
 * unwrapping a "data" member. The method returns null when Gson cannot parse the input.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.Question;

import java.lang.reflect.Type;
import java.util.List;

public class WoDeListJsonParser extends BaseJsonParser {
    @Override
    public List<Question> getObjectList(String json) {
        return getParse(json);
    }


    public List<Question> getParse(String json) {
        List<Question> list = null;
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps List<Question> at runtime, so Gson creates
            // Question elements.
            Type listType = new TypeToken<List<Question>>(){}.getType();
            list = gson.fromJson(json, listType);
        } catch (Exception e) {

        }
        return list;
    }


}
