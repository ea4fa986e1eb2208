package com.beltavia.karaoke.recording.other;

/**
 * Hears how a soundtrack download goes (DownloadSongFileTask).
 */
public interface SongDownloadListener
{
    void downloadProgress(Integer... progress);

    void linkRefreshRequired();

    void songDownloadError(Exception e);

    void songDownloaded();
}
