package com.beltavia.common;

import org.json.JSONArray;
import org.json.JSONException;

public class WordFactory {

    /**
     * A word comes as [start time, end time, text].
     */
    public static WordEntity create(JSONArray jArray) throws JSONException {
        return new WordEntity(jArray.getInt(0), jArray.getInt(1), jArray.getString(2));
    }
}
