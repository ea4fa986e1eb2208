package com.beltavia.karaoke.recording.other;

/**
 * The lyrics shown while recording, driven by the recording's clock.
 */
public interface SubtitleCanvas {
    void play();

    void pause();

    void stop();

    void seek(long time, boolean isPlaying);

    void updateTime(long time);
}
