/*
 * Reads the project list from the envelope's "data" member into FupinListEntry items with Gson,
 * returning it through getObject rather than getObjectList, so callers must use that hook.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.FupinListEntry;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *解析扶贫项目列表
 *
 */
public class FupinEntryListParser extends BaseJsonParser {

    @Override
    public List<FupinListEntry> getObject(String json) {
        return getParse(json);
    }

    /**
     * The "result" member is not read; a reply with no "data" ends as null through Gson's
     * empty-input handling, and exceptions are printed before null is returned.
     */
    public List<FupinListEntry> getParse(String con) {
        List<FupinListEntry> list = null;
        try {
            JSONTokener jsonParser = new JSONTokener(con);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String data = jsonObject.optString("data");
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<FupinListEntry>>() {
            }.getType();
            list = gson.fromJson(data, listType);

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }
}
