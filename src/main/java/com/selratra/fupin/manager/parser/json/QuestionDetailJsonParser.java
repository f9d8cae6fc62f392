/*
 * Binds the whole reply, with no envelope unwrapping, to a QuestionDetail with Gson; errors are
 * printed and give null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.entry.QuestionDetail;

import java.lang.reflect.Type;

/**
 * 解析填报问卷的详情
 *
 */
public class QuestionDetailJsonParser extends BaseJsonParser{
    @Override
    public QuestionDetail getObject(String json) {
        return getParse(json);
    }

    public QuestionDetail getParse(String con) {
        QuestionDetail qdDetail = null;
        try {
            Gson gson = new Gson();
            // The TypeToken wraps a non-generic class, so it resolves to the same type as
            // QuestionDetail.class.
            Type type = new TypeToken<QuestionDetail>() {
            }.getType();
            qdDetail = gson.fromJson(con, type);
        } catch (Exception e) {
            qdDetail = null;
            e.printStackTrace();
        }
        return qdDetail;
    }
}
