package com.beltavia.common;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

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
}
