package com.beltavia.common;

/**
 * Receives the outcome of GetSongDataTask.
 */
public interface SongDataRequestListener {
    void songDataLoaded(PlayerSong song);

    void songDataLoadError(String error);
}
