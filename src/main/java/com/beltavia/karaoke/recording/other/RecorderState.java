package com.beltavia.karaoke.recording.other;

/**
 * The stages of a recorder, from not configured to recording.
 */
public enum RecorderState {
    UNCONFIGURED,
    CONFIGURING,
    CONFIGURED,
    RECORDING
}
