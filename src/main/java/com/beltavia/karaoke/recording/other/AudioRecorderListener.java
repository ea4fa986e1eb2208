package com.beltavia.karaoke.recording.other;

/**
 * Hears the voice recorder start, stop and fail.
 */
public interface AudioRecorderListener {
    void recordingError(String message, boolean shouldClose);

    void recordingStarted();

    void recordingStopped();
}
