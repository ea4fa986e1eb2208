/*
 * Builds Recording objects from the server's JSON for a recording. create reads each key in its
 * own try block, so a missing key or a value of the wrong type leaves only that property at the
 * Recording's default while the rest are still read. No JSONException ever leaves create. The
 * nested "song" object supplies song flags on the Recording and, through createSongInfo, a full
 * BaseSongInfoEntity built the same way.
 */
package com.beltavia.karaoke.recording.processing;

import android.graphics.Color;

import com.beltavia.common.PlayerSongStatus;
import com.beltavia.common.SongSourceType;
import com.beltavia.karaoke.player.BaseSongInfoEntity;
import com.beltavia.karaoke.recording.other.Recording;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordingFactory {
    private static final String TAG = "RecordingFactory";

    /**
     * An empty JSON object gives a Recording on which every setter was skipped.
     */
    public static Recording create(JSONObject recordingObject) {
        Recording recording = new Recording();

        try {
            recording.setId(recordingObject.getString("id"));
        } catch (JSONException e) {
        }

        try {
            recording.setTitle(recordingObject.getString("title"));
        } catch (JSONException e) {
        }

        try {
            recording.setFullTitle(recordingObject.getString("title_full"));
        } catch (JSONException e) {
        }

        try {
            recording.setArtist(recordingObject.getString("artist"));
        } catch (JSONException e) {
        }

        try {
            // org.json's getInt also accepts a numeric string, e.g. "12" sets 12; a non-numeric
            // value throws, and the setter is skipped.
            recording.setArtistId(recordingObject.getInt("artist_id"));
        } catch (JSONException e) {
        }

        try {
            recording.setDesc(recordingObject.getString("description"));
        } catch (JSONException e) {
        }

        try {
            recording.setDate(recordingObject.getString("date_published"));
        } catch (JSONException e) {
        }

        try {
            recording.setContentType(recordingObject.getString("content_type"));
        } catch (JSONException e) {
        }

        try {
            recording.setPrivacy(recordingObject.getInt("privacy"));
        } catch (JSONException e) {
        }

        try {
            recording.setAllowComments(recordingObject.getInt("allow_comments"));
        } catch (JSONException e) {
        }

        try {
            recording.setPlaysCount(recordingObject.getInt("count_plays"));
        } catch (JSONException e) {
        }

        try {
            recording.setFavouritesCount(recordingObject.getInt("count_favorites"));
        } catch (JSONException e) {
        }

        try {
            recording.setCommentsCount(recordingObject.getInt("count_comments"));
        } catch (JSONException e) {
        }

        try {
            // Read as a double, so a whole-number rate such as 4 is accepted as well.
            recording.setRate(recordingObject.getDouble("rate"));
        } catch (JSONException e) {
        }

        try {
            recording.setDuration(recordingObject.getInt("duration"));
        } catch (JSONException e) {
        }

        try {
            recording.setMediaStatus(recordingObject.getString("media_status"));
        } catch (JSONException e) {
        }

        try {
            // Both "mq" and "hq" must be present: if either is missing, setImages is not called
            // and no partial map is stored.
            HashMap<String, String> images = new HashMap<>();
            images.put("mq", recordingObject.getJSONObject("images").getString("mq"));
            images.put("hq", recordingObject.getJSONObject("images").getString("hq"));
            recording.setImages(images);
        } catch (JSONException e) {
        }

        try {
            recording.setDuration(recordingObject.getInt("duration"));
        } catch (JSONException e) {
        }

        try {
            recordingObject.getJSONObject("user");
        } catch (JSONException e) {
        }

        try {
            // If "song" is absent, each song lookup below fails on its own and all song fields
            // stay unset.
            recording.setSongId(recordingObject.getJSONObject("song").getInt("id"));
        } catch (JSONException e) {
        }

        try {
            recording.setSongInApp(recordingObject.getJSONObject("song").getBoolean("app"));
        } catch (JSONException e) {
        }

        try {
            recording.setHit(recordingObject.getJSONObject("song").getBoolean("hit"));
        } catch (JSONException e) {
        }

        try {
            recording.setGame(recordingObject.getJSONObject("song").getBoolean("game"));
        } catch (JSONException e) {
        }

        try {
            recording.setCanBuy(recordingObject.getJSONObject("song").getBoolean("buy"));
        } catch (JSONException e) {
        }

        try {
            JSONObject songObject = recordingObject.getJSONObject("song");
            // createSongInfo catches its own field errors, so only a missing "song", or one that
            // is not an object, skips setSongInfoEntity.
            recording.setSongInfoEntity(createSongInfo(songObject));
        } catch (JSONException e) {
        }

        try {
            recording.setMediaUrl(recordingObject.getString("media_url"));
        } catch (JSONException e) {
        }

        try {
            recording.setClipUrl(recordingObject.getString("media_url_clip"));
        } catch (JSONException e) {
        }

        try {
            recording.setSelfLink(recordingObject.getString("selflink"));
        } catch (JSONException e) {
        }

        try {
            recording.setPermaLink(recordingObject.getString("permalink"));
        } catch (JSONException e) {
        }

        try {
            recording.setPlayerRatio(recordingObject.getString("media_ar"));
        } catch (JSONException e) {
        }

        try {
            // Read from the nested "likes" object; without it the liked flag keeps its default.
            recording.setLiked(recordingObject.getJSONObject("likes").getBoolean("user_likes"));
        } catch (JSONException e) {
        }

        return recording;
    }

    /**
     * Applies the same per-key pattern as create to the song object, and returns an entity even
     * when no key is present.
     */
    private static BaseSongInfoEntity createSongInfo(JSONObject songObject) {
        BaseSongInfoEntity songInfo = new BaseSongInfoEntity();
        try {
            // The numeric id is stored as a string, e.g. 42 becomes "42".
            songInfo.setSongId(String.valueOf(songObject.getInt("id")));
        } catch (JSONException e) {
        }

        try {
            songInfo.setSongTitle(songObject.getString("title"));
        } catch (JSONException e) {
        }

        try {
            songInfo.setArtistName(songObject.getString("artist"));
        } catch (JSONException e) {
        }

        try {
            songInfo.setDuration(songObject.getInt("duration"));
        } catch (JSONException e) {
        }

        try {
            // Each cover URL is read separately from the song's "images" object, so one can be set
            // without the other.
            songInfo.setCoverUrl(songObject.getJSONObject("images").getString("cover_300"));
        } catch (JSONException e) {
        }

        try {
            songInfo.setCoverUrl640(songObject.getJSONObject("images").getString("cover_640"));
        } catch (JSONException e) {
        }

        try {
            songInfo.setBackgroundUrl(songObject.getJSONObject("images").getString("bg"));
        } catch (JSONException e) {
        }

        try {
            // The status is read from the "new" key and passed through PlayerSongStatus.getStatus.
            songInfo.setStatus(PlayerSongStatus.getStatus(songObject.getString("new")));
        } catch (JSONException e) {
        }

        try {
            // The hex string must begin with six hex digits and have no '#', e.g. "1a2b3c" splits
            // into 26, 43 and 60, stored as an array and as an opaque ARGB int; a shorter string
            // or a non-hex pair throws StringIndexOutOfBoundsException or NumberFormatException,
            // which this catch does not take.
            int[] colors = new int[3];
            String coverColor = songObject.getJSONObject("colors").getJSONObject("cover").getString("hex");
            colors[0] = Integer.valueOf(coverColor.substring(0, 2), 16);
            colors[1] = Integer.valueOf(coverColor.substring(2, 4), 16);
            colors[2] = Integer.valueOf(coverColor.substring(4, 6), 16);
            songInfo.setCoverColor(colors);
            songInfo.setCoverColorInt(Color.argb(255, colors[0], colors[1], colors[2]));
        } catch (JSONException e) {
        }

        try {
            songInfo.setSongInApp(songObject.getBoolean("app"));
        } catch (JSONException e) {
        }

        try {
            // The raw "source" string is passed unchanged to SongSourceType.fromString.
            songInfo.setSourceType(SongSourceType.fromString(songObject.getString("source")));
        } catch (JSONException e) {
        }

        try {
            songInfo.setUserVerified(songObject.getBoolean("user_verified"));
        } catch (JSONException e) {
        }

        return songInfo;
    }
}
