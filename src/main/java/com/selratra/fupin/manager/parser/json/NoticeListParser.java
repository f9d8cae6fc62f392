/*
 * Reads the notice list from the reply's "data" member into Notice items with Gson and returns it
 * through getObject; malformed input is printed and gives null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.Notice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeListParser extends BaseJsonParser {
    @Override
    public List<Notice> getObject(String json) {
        return getParse(json);
    }
    public List<Notice> getParse(String con){
        List<Notice> noticeList = null;
        try {
            JSONTokener jsonParser = new JSONTokener(con);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String data = jsonObject.optString("data");
            Gson gson = new Gson();
            // The TypeToken keeps the ArrayList<Notice> element type so each item becomes a
            // Notice; an empty "data" gives null rather than an empty list.
            Type listType = new TypeToken<ArrayList<Notice>>() {
            }.getType();
            noticeList = gson.fromJson(data, listType);

        } catch (Exception e) {
            noticeList = null;
            e.printStackTrace();
        }
        return noticeList;
    }
}
