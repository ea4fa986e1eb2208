/*
 * Reports the Recording, its video screenshot and whether video was recorded.
 */
package com.beltavia.karaoke.recording.other;

import android.graphics.Bitmap;

public interface IRecorderModel
{
    Recording getRecording();
    Bitmap getVideoRecordingScreenShot();
    boolean isVideoRecording();
}
