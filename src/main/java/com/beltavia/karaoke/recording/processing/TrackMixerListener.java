/*
 * Hears mixing progress as a double, and whether mixing finished or failed.
 */
package com.beltavia.karaoke.recording.processing;

public interface TrackMixerListener {
    void onMixingProgress(double progress);
    void mixingFinished();
    void mixingFailed();
}
