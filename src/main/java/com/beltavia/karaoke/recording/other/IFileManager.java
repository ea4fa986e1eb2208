/*
 * Declares the file paths that the recording and processing steps share, along with the voice and
 * soundtrack lengths and whether the soundtrack is loaded. deleteRecordingFiles clears the
 * recording files. Callers get every location from one implementation.
 */
package com.beltavia.karaoke.recording.other;

/**
 * A Java interface, so Kotlin callers may read FileManager's paths with property syntax.
 */
public interface IFileManager
{
    String getVideoPath();
    String getRecordingVoicePath();
    String getProcessingVoicePath();
    String getRecordingMixedPath();
    String getProcessingMixedPath();
    String getProcessingEncodedMixedPath();
    String getProcessingNormalizedVoicePath();
    int getVoiceLength();
    String getWatermarkPath();
    String getOutputPath();
    String getFinalOutputPath();
    String getUncroppedOutputPath();
    String getTempPath();
    String getCoverImagePath();
    /**
     * Turns cover downloading on or off; it pairs with getCoverDownloadImagePath.
     */
    void enableCoverDownload(boolean isEnabled);
    String getCoverDownloadImagePath();
    String getLogsPath();
    String getSoundtrackPath();
    int getSoundtrackFileLength();
    boolean isSoundtrackLoaded();
    void setSoundtrackOptions(SoundtrackOptions soundtrackOptions);
    void deleteRecordingFiles();
}
