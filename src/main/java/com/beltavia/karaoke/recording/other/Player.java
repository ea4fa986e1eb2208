package com.beltavia.karaoke.recording.other;

/**
 * One of the preview's players, driven together by PreviewController. Positions in milliseconds.
 */
public interface Player {
    void pause();

    void play();

    void play(long seekTime);

    void release();

    void seek(long time);

    void stop();
}
