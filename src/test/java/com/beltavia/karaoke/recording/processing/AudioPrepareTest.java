/*
 * Makes a quiet voice track with the ffmpeg command-line tool, runs AudioPrepare on it and checks
 * that the voice was normalised in place. The test shares state with the app through the paths of
 * the FileManager singleton and the RecordingOptions flag, which is reset to false beforehand. The
 * prepare callback is awaited by sleeping and idling the main looper. The result is measured with
 * ffmpeg's volumedetect filter.
 */
package com.beltavia.karaoke.recording.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beltavia.karaoke.recording.other.FileManager;
import com.beltavia.karaoke.recording.other.RecordingOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A quiet take's voice is lifted to a 0 dB peak before the preview and the mix use it. */
@RunWith(RobolectricTestRunner.class)
public class AudioPrepareTest {

    @Test
    public void aQuietVoiceIsNormalised() throws Exception {
        FileManager files = FileManager.Companion.getInstance();
        files.setup(RuntimeEnvironment.getApplication());
        RecordingOptions.INSTANCE.setIS_VOICE_NORMALIZED(false);
        // Writes a 2 s, 440 Hz mono 16-bit PCM sine lowered by 12 dB to the voice processing path;
        // a nonzero exit code fails the test.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=2",
                "-af", "volume=-12dB", "-ac", "1", "-c:a", "pcm_s16le", files.getProcessingVoicePath()).start().waitFor());
        // The peak must start below -10 dB, so the later check near 0 dB proves that the level
        // changed.
        assertTrue(maxVolume(files.getProcessingVoicePath()) < -10);
        // The stored voice length must equal the voice file's size in bytes, both before and after
        // preparing.
        assertEquals(new File(files.getProcessingVoicePath()).length(), files.getVoiceLength());

        AtomicReference<Boolean> prepared = new AtomicReference<>();
        new AudioPrepare(RuntimeEnvironment.getApplication()).prepare(prepared::set);
        // Polls up to 200 times at 50 ms, about 10 s in all, idling the main looper so that
        // callbacks posted to it run. The loop stops once the callback has delivered a value.
        for (int i = 0; i < 200 && prepared.get() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals(Boolean.TRUE, prepared.get());
        assertTrue(RecordingOptions.INSTANCE.getIS_VOICE_NORMALIZED());
        // After preparing, the voice path points at the normalised file.
        assertEquals(files.getProcessingNormalizedVoicePath(), files.getProcessingVoicePath());
        assertEquals(0, maxVolume(files.getProcessingVoicePath()), 0.5);
        // The stored length follows the new, normalised file.
        assertEquals(new File(files.getProcessingVoicePath()).length(), files.getVoiceLength());
    }

    private static double maxVolume(String path) throws Exception {
        // volumedetect prints its statistics to stderr, so stderr is merged into stdout to be
        // read, and the decoded output goes to /dev/null.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-i", path, "-af", "volumedetect", "-f", "null", "/dev/null")
                .redirectErrorStream(true).start();
        // Takes the first max_volume value in the output; for example, "max_volume: -12.0 dB"
        // yields -12.0.
        Matcher m = Pattern.compile("max_volume: (\\S+) dB").matcher(new String(p.getInputStream().readAllBytes()));
        // Fails the test when ffmpeg printed no max_volume line, for example when it could not
        // read the file.
        assertTrue(m.find());
        return Double.parseDouble(m.group(1));
    }
}
