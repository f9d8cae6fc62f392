/*
 * Turns a JSON array into a list of AskDomains with Gson. It returns null instead of throwing when
 * the text cannot be read as that array, for example when it is malformed or is an object.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.AskDomains;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Expects a bare JSON array, not one wrapped in a "data" field.
 */
public class AskDomainsJsonParser extends BaseJsonParser {

    @Override
    public List<AskDomains> getObjectList(String json) {
        return getParse(json);
    }

    public List<AskDomains> getParse(String json) {
        ArrayList<AskDomains> list = null;
        try {
            Gson gson = new Gson();
            // Java erasure would drop the element type, so the anonymous TypeToken keeps it and
            // Gson builds AskDomains objects instead of untyped maps.
            Type listType = new TypeToken<ArrayList<AskDomains>>() {
            }.getType();
            list = gson.fromJson(json, listType);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }

}
