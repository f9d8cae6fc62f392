/*
 * Decodes the whole response body straight into a Version with Gson, with no wrapper object; any
 * parse failure is swallowed and returns null.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.Version;

public class VersionJsonParser extends BaseJsonParser {
    @Override
    public Object getObject(String json) {
        return getParse(json);
    }

    public Version getParse(String json) {
        Version version=null;
        try {
            Gson gson = new Gson();
            version = gson.fromJson(json, Version.class);
        } catch (Exception e) {

        }
        return version;
    }


}
