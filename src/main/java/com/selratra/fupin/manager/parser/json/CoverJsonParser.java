/*
 * Parses the cover reply, where the "result" member decides the outcome. For codes "0" and "2" the
 * result's timestamp is first stored in preferences under the constructor key; "2" then gives a
 * placeholder Cover, "0" binds "data" to a Cover, and any other code, a missing "result" or an
 * exception gives null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.base.App;
import com.selratra.fupin.entry.Cover;
import com.selratra.fupin.entry.Result;
import com.selratra.fupin.utils.PreferenceUtils;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 封面信息解析
 *
 */
public class CoverJsonParser extends BaseJsonParser {
    /**
     * Preference name for the reply timestamp, passed to saveStringPreference as given.
     */
    private String key;
    public CoverJsonParser(String key) {
        this.key = key;
    }

    @Override
    public Object getObject(String data) {
        return getParser(data);
    }

    private Cover getParser(String data) {
        Cover cover = null;
        try {
            JSONTokener jsonParser = new JSONTokener(data);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String result = jsonObject.optString("result");
            Gson gson = new Gson();
            Result entryResult = gson.fromJson(result, Result.class);
            if (entryResult == null) {
                cover = null;
            } else {
                String code = entryResult.getCode();
                // The save comes before the branch, so a code "2" reply updates the stored
                // timestamp too.
                if ("0".equals(code) || "2".equals(code)) {
                    PreferenceUtils.saveStringPreference(key,
                            entryResult.getTimestamp(), App.getInstance());
                    // code为2时返回标题为"offline"的封面
                    if ("2".equals(code)) {
                        cover = new Cover();
                        cover.setTitle("offline");
                    } else {
                        String dataArray = jsonObject.optString("data");
                        cover = gson.fromJson(dataArray, Cover.class);
                    }
                } else {
                    cover = null;
                }
            }
        } catch (Exception e) {
            cover = null;
        }
        return cover;
    }

}
