/*
 * Callback for a player reaching the end of playback.
 */
package com.beltavia.karaoke.recording.other;

public interface PlayerListener {
    void playbackComplete();
}
