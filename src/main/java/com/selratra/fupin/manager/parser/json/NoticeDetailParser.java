/*
 * Binds the reply's "data" member to a NoticeDetail with Gson; the instance made just before is
 * replaced by Gson's result, so an empty "data" gives null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.NoticeDetail;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NoticeDetailParser extends  BaseJsonParser{

    @Override
    public NoticeDetail getObject(String json) {
        return getParse(json);
    }
    /**
     * Exceptions, including a non-object top level, are printed and turned into null.
     */
    public NoticeDetail getParse(String json){
        NoticeDetail noticeDetail = null;

        try {

            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String data = jsonObject.optString("data");

            noticeDetail = new NoticeDetail();
            Gson gson = new Gson();
            noticeDetail = gson.fromJson(data, NoticeDetail.class);

        } catch (Exception e) {
            noticeDetail = null;
            e.printStackTrace();
        }

        return noticeDetail;
    }
}
