package com.beltavia.karaoke.recording.other;

/**
 * Hears that the camera is open and showing its preview. Called from a background thread.
 */
public interface CameraListener {
    void onCameraOpened();
}
