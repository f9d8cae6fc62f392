/*
 * Parses a grouped news list, going on only when the "result" member's code is "0". In that case
 * the result's timestamp is saved under the constructor key, "data" is bound to NewsGroup items,
 * and the result's title and topic title are copied onto every group. Any other code, or any
 * exception, gives null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.NewsGroup;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 消息数据解析
 *
 */
public class NewsListJsonParser extends BaseJsonParser {
    /**
     * Preference name for the reply timestamp; when CheckUtils.isNoEmptyStr rejects it, the save
     * is skipped and parsing goes on.
     */
    private String key;
    public NewsListJsonParser(String key) {
        this.key = key;
    }

    @Override
    public List<NewsGroup> getObjectList(String json) {
        return getParse(json);
    }

    public List<NewsGroup> getParse(String json) {
        ArrayList<NewsGroup> newsList = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String string = jsonObject.optString("result");
            Gson gson = new Gson();
            Result result = gson.fromJson(string, Result.class);
            // If "result" is absent, Gson returns null and getCode throws a NullPointerException,
            // which is printed and turned into a null list.
            String code = result.getCode();
            if ("0".equals(code)) {
                if (CheckUtils.isNoEmptyStr(key)) {
                    PreferenceUtils.saveStringPreference(key,
                            result.getTimestamp(), App.getInstance());
                }
                string = jsonObject.optString("data");
                Type listType = new TypeToken<ArrayList<NewsGroup>>() {
                }.getType();
                newsList = gson.fromJson(string, listType);
                // Copying runs only when the result carries a title and the list has entries,
                // otherwise groups keep their own; a title "Local" with three groups sets "Local"
                // on all three.
                if (CheckUtils.isNoEmptyStr(result.getTitle())
                        && CheckUtils.isNoEmptyList(newsList)) {
                    int size = newsList.size();
                    for (int i = 0; i < size; i++) {
                        newsList.get(i).setTitle(result.getTitle());
                    }
                }
                // The topic title is copied the same way, on its own condition, so a reply can set
                // one field without the other.
                if (CheckUtils.isNoEmptyStr(result.getTopic_title())
                        && CheckUtils.isNoEmptyList(newsList)) {
                    int size = newsList.size();
                    for (int i = 0; i < size; i++) {
                        newsList.get(i).setTopicTitle(result.getTopic_title());
                    }
                }
            } else {
                newsList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            newsList = null;
        }
        return newsList;
    }

}
