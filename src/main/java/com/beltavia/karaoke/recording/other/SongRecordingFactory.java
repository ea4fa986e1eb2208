package com.beltavia.karaoke.recording.other;

import com.beltavia.common.PlayerSong;
import com.beltavia.common.PlayerSongFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a SongRecording from the decoded record response, {"song": SONG}, with the song's soundtrack links.
 */
public class SongRecordingFactory
{
    public static SongRecording create(JSONObject json) throws JSONException
    {
        JSONObject songJson = json.getJSONObject("song");
        PlayerSong song = PlayerSongFactory.create(songJson);
        song.setSongUrls(PlayerSongFactory.createUrls(songJson));
        return new SongRecording(song);
    }
}
