/*
 * Hears a sound player's start, progress, finish, completion and errors; each error says whether
 * it is critical.
 */
package com.beltavia.karaoke.recording.other;

public interface SoundPlayerListener
{
    void playbackStarted();
    void playbackProgress(long position, long duration);
    void playbackFinished();
    void playbackComplete();
    void playbackError(String message, boolean isCritical);
}
