/*
 * Binds the reply's "data" member to a PersonEntry with Gson; errors are printed and give null,
 * and an empty "data" also gives null because Gson's result replaces the fresh instance.
 */
package com.selratra.fupin.manager.parser.json;

import com.google.gson.Gson;
import com.selratra.fupin.entry.PersonEntry;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PersonEntryParser extends  BaseJsonParser {

    @Override
    public PersonEntry getObject(String json) {
        return getParse(json);
    }
    /**
     * The top level must be a JSON object; anything else fails the cast and ends as null.
     */
    public PersonEntry getParse(String con){
        PersonEntry personEntry = null;
        try {
            JSONTokener jsonParser = new JSONTokener(con);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            String data = jsonObject.optString("data");
            personEntry = new PersonEntry();
            Gson gson = new Gson();
            personEntry = gson.fromJson(data, PersonEntry.class);

        } catch (Exception e) {
            personEntry = null;
            e.printStackTrace();
        }

        return personEntry;
    }
}
