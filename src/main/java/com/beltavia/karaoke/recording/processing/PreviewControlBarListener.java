package com.beltavia.karaoke.recording.processing;

import android.view.View;

/**
 * Hears the preview's play, pause and stop controls.
 */
public interface PreviewControlBarListener {
    void onStartPreviewClick(View view);

    void onPausePreviewClick(View view);

    void onStopPreviewClick(View view);
}
