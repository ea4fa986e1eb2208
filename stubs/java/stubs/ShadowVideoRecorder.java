package stubs;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;

/**
 * Stand-in for the device's video encoder behind android.media.MediaRecorder, on Robolectric's ShadowMediaRecorder:
 * stopping leaves what the camera filmed where the recorder was told to write, an MP4 as long as the take (a
 * generated test picture at the size that was set), made by Debian's ffmpeg.
 */
@Implements(MediaRecorder.class)
public class ShadowVideoRecorder extends ShadowMediaRecorder {

    private long startedAt;

    @Override
    @Implementation
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
    }

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        double seconds = Math.max(1, System.currentTimeMillis() - startedAt) / 1000.0;
        int width = getVideoWidth() > 0 ? getVideoWidth() : 640, height = getVideoHeight() > 0 ? getVideoHeight() : 480;
        try {
            new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i",
                    "testsrc=size=" + width + "x" + height + ":rate=30", "-t", String.valueOf(seconds),
                    "-pix_fmt", "yuv420p", "-y", getOutputPath()).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
