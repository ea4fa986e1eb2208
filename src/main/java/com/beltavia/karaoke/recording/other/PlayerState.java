package com.beltavia.karaoke.recording.other;

/**
 * The stage a StatePlayer is in; it starts unconfigured.
 */
public enum PlayerState {
    UNCONFIGURED
}
