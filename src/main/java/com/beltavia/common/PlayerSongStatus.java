package com.beltavia.common;

/**
 * Whether a song is free to sing or needs Plus.
 */
public enum PlayerSongStatus {
    FREE,
    PLUS;

    /** "plus" in any case is PLUS; anything else is FREE. */
    public static PlayerSongStatus getStatus(String status) {
        return "plus".equalsIgnoreCase(status) ? PLUS : FREE;
    }
}
