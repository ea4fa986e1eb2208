package com.beltavia.common;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a PlayerSong from the server's song object.
 */
public class PlayerSongFactory {

    public static PlayerSong create(JSONObject json) throws JSONException {
        PlayerSong song = new PlayerSong();
        song.id = json.getString("id");
        song.title = json.getString("title");
        song.artist = json.getString("artist");
        song.duration = json.getInt("duration");

        JSONObject images = json.optJSONObject("images");
        if (images != null) {
            for (Iterator<String> keys = images.keys(); keys.hasNext(); ) {
                String key = keys.next();
                song.images.put(key, images.getString(key));
            }
        }

        JSONObject colors = json.optJSONObject("colors");
        if (colors != null && colors.optJSONObject("cover") != null) {
            song.coverHexColorString = colors.getJSONObject("cover").getString("hex");
            song.coverColor = Color.parseColor("#" + song.coverHexColorString);
            song.coverColorHex = new int[]{Color.red(song.coverColor), Color.green(song.coverColor), Color.blue(song.coverColor)};
        }

        song.songStatus = PlayerSongStatus.getStatus(json.optString("status"));
        song.sourceType = SongSourceType.fromString(json.optString("source"));
        song.userVerified = json.optBoolean("user_verified");
        song.dateAdded = json.optString("date_added", null);

        JSONObject urls = json.optJSONObject("urls");
        if (urls != null) {
            for (Iterator<String> keys = urls.keys(); keys.hasNext(); ) {
                String key = keys.next();
                song.urls.put(key, urls.getString(key));
            }
        }

        // Handed verbatim to the lyrics page as a JS literal: window.app.setupLyrics(<lyrics>).
        JSONArray lyrics = json.optJSONArray("lyrics");
        song.lyricsString = lyrics != null ? lyrics.toString() : "[]";
        return song;
    }

    /**
     * Groups the "<key>_<normal|melody>" links of json's "urls" into one SongUrl per tone key.
     */
    public static ArrayList<SongUrl> createUrls(JSONObject json) throws JSONException {
        Map<Integer, SongUrl> byKey = new TreeMap<>();
        JSONObject urls = json.getJSONObject("urls");
        for (Iterator<String> names = urls.keys(); names.hasNext(); ) {
            String name = names.next();
            int key = Integer.parseInt(name.substring(0, name.lastIndexOf('_')));
            SongUrl url = byKey.get(key);
            if (url == null) {
                url = new SongUrl();
                url.setKey(key);
                byKey.put(key, url);
            }
            if (name.endsWith("_melody")) {
                url.setMelody(urls.getString(name));
            } else {
                url.setNormal(urls.getString(name));
            }
        }
        return new ArrayList<>(byKey.values());
    }
}
