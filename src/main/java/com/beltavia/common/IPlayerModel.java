package com.beltavia.common;

import com.beltavia.karaoke.recording.other.SongRecording;

public interface IPlayerModel {
    SongRecording getRecordedSongData();
    boolean isMixingServiceRunning();
    boolean isUploadServiceRunning();
    void setIsMixingServiceRunning(boolean b);
    void setIsUploadServiceRunning(boolean b);
}
