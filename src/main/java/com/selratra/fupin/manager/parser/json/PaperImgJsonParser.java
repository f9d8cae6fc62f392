/*
 * Parses paper image lists: when the "result" member's code is "0", its timestamp is saved under
 * the constructor key if that key is non-empty and "data" is bound to PaperImage items; other
 * codes and all exceptions give null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.PaperImage;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.utils.CheckUtils;
import com.selratra.fupin.utils.PreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PaperImgJsonParser extends BaseJsonParser {
    /**
     * Preference name for the reply timestamp; an empty key means no save.
     */
    private String key;

    public PaperImgJsonParser(String key) {
        this.key = key;
    }

    @Override
    public List<PaperImage> getObjectList(String json) {
        return getParse(json);
    }

    public List<PaperImage> getParse(String con) {
        ArrayList<PaperImage> newsList = null;
        try {
            JSONTokener jsonParser = new JSONTokener(con);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String data = jsonObject.optString("result");
            Gson gson = new Gson();
            Result result = gson.fromJson(data, Result.class);
            // A missing "result" makes Gson return null, so getCode throws and the catch returns
            // null without logging.
            String code = result.getCode();
            if ("0".equals(code)) {
                if (CheckUtils.isNoEmptyStr(key)) {
                    // The timestamp is stored before "data" is bound, so it stays saved even if
                    // binding the list then fails.
                    PreferenceUtils.saveStringPreference(key,
                            result.getTimestamp(), App.getInstance());
                }
                data = jsonObject.optString("data");
                Type listType = new TypeToken<ArrayList<PaperImage>>() {
                }.getType();
                newsList = gson.fromJson(data, listType);
            } else {
                newsList = null;
            }
        } catch (Exception e) {
            newsList = null;
        }
        return newsList;
    }
}
