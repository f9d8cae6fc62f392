/*
 * Extracts the upload outcome by binding the envelope's "result" member, not "data", to a
 * FileResult with Gson; failures give null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.FileResult;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析获取图片文件上传操作返回的结果码
 *
 */
public class FileResultJsonParser extends BaseJsonParser{
    @Override
    public Object getObject(String json) {
        return getParse(json);
    }

    public FileResult getParse(String json) {
        FileResult fileResult = null;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // A missing "result" becomes an empty string, and Gson returns null for empty input,
            // so the caller gets null rather than an empty FileResult.
            String result = jsonObject.optString("result");
            Gson gson = new Gson();
            fileResult = gson.fromJson(result, FileResult.class);
        } catch (Exception e) {
            fileResult = null;
        }
        return fileResult;
    }
}
