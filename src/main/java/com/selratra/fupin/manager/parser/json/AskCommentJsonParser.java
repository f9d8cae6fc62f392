/*
 * Turns a reply into an AskCommentGroup by reading the top-level object's "data" member as JSON
 * text and binding it with Gson; any parse failure gives null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.AskCommentGroup;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 问答评论list解析
 *
 */
public class AskCommentJsonParser extends BaseJsonParser {
    @Override
    public AskCommentGroup getObject(String data) {
        return getParser(data);
    }

    /**
     * A non-object top level, such as an array, fails the cast and is caught, so the caller gets
     * either a group or null.
     */
    private AskCommentGroup getParser(String data) {
        AskCommentGroup group = null;
        try {
            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String dataArray = jsonObject.optString("data");
            Gson gson = new Gson();
            group = gson.fromJson(dataArray, AskCommentGroup.class);
        } catch (Exception e) {
            group = null;
        }
        return group;
    }

}
