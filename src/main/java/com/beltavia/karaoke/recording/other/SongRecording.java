/*
 * Pairs a song with a recording id. The song is fixed at construction; the id starts as null until
 * setRecordingId supplies it.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.common.PlayerSong;

public class SongRecording
{
    private String recordingId;

    private PlayerSong song;

    public SongRecording(PlayerSong song)
    {
        this.song = song;
    }

    public String getRecordingId()
    {
        return recordingId;
    }

    public PlayerSong getSong()
    {
        return song;
    }

    public void setRecordingId(String recordingId)
    {
        this.recordingId = recordingId;
    }
}
