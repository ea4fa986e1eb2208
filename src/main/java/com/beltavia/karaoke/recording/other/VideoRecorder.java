package com.beltavia.karaoke.recording.other;

import android.view.SurfaceHolder;

/**
 * Records the camera's video beside the voice, with the preview on a surface.
 */
public interface VideoRecorder extends SurfaceHolder.Callback {
    void onActivityPaused();

    void onActivityResumed();

    boolean configure();

    boolean hasFrontCamera();

    void invokeAutoFocus();

    void openCamera();

    void resetRecorder();

    void setFrontCameraEnabled(boolean enabled);

    void setRecording(boolean recording);

    void start();

    void stop();

    void stop(Boolean audioVideoSync);

    void stopCameraPreview();

    void switchCamera(boolean front);
}
