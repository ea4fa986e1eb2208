/*
 * Builds LyricsEntity objects from JSON, either with a words array or with a timed text line. Each
 * field group is parsed in its own try block. A missing or mistyped field is logged and left unset
 * while the rest is still filled in, and an entity is always returned.
 */
package com.beltavia.common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LyricsFactory {

    public static LyricsEntity create(JSONObject jObject) {
        LyricsEntity item = new LyricsEntity();
        try {
            item.setStyle(jObject.getInt("style"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray wArray = jObject.getJSONArray("words");
            ArrayList<WordEntity> wordEntities = new ArrayList<WordEntity>();
            for (int i = 0; i < wArray.length(); i++) {
                // Each element must itself be a JSON array; one bad element ends the loop before
                // setWords, so words stays null for the whole entry.
                wordEntities.add(WordFactory.create(wArray.getJSONArray(i)));
            }
            item.setWords(wordEntities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    public static LyricsEntity create(JSONObject jObject, JSONObject json) {
        LyricsEntity item = new LyricsEntity();
        try {
            item.setStyle(jObject.getInt("style"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If either "text" or "time" is missing, no text entity is set at all.
        try {
            String text = jObject.getString("text");
            int time = jObject.getInt("time");
            int timer = 0;
            if (json != null) {
                // optInt gives 0 when the key is absent, which matches the value used for a null
                // json.
                timer = json.optInt("time");
            }


            item.setText(new LyricsTextEntity(text, time, timer));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }


}
