/*
 * Constant string keys, most naming file paths or song details; a sender and a reader must use the
 * same constant for a lookup to match.
 */
package com.beltavia.karaoke.recording.other;

public class ExtrasParameters {
    public static final String BACKGROUND_COLOR = "backgroundColor";
    public static final String BASE_SONG_INFO = "baseSongInfo";
    public static final String DECODED_SOUNDTRACK_FILE_PATH = "decodedSoundtrackFilePath";
    public static final String FFMPEG_PROCESSED_RECORDING_PATH = "ffmpegProcessedRecordingPath";
    public static final String ID = "id";
    /**
     * INIT_FRAGMENT and SOUNDTRACK_KEY use upper-case values, unlike the camelCase rest, so
     * retyping a key by hand is easy to get wrong.
     */
    public static final String INIT_FRAGMENT = "INIT_FRAGMENT";
    public static final String IS_NEW_RECORDING = "isNewRecording";
    public static final String MIXDOWN_FILE_PATH = "mixdownFilePath";
    public static final String MUXED_RECORDING_FILE_PATH = "muxedRecordingFilePath";
    public static final String PICTURE_URL = "pictureUrl";
    public static final String SHOW_FILE_SAVED_INFO = "showFileSavedInfo";
    public static final String SONG_COVER_URL = "songCoverUrl";
    public static final String SONG_ID = "songId";
    public static final String SOUNDTRACK_KEY = "SOUNDTRACK_KEY";
    public static final String TITLE = "title";
    public static final String VOICE_RECORDING_FILE_PATH = "voiceRecordingFilePath";
}
