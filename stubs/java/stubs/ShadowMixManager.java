package stubs;

import com.beltavia.karaoke.recording.processing.MixManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for libAudio's offline mix behind MixManager's external functions: Debian's ffmpeg mixes
 * the voice and the soundtrack into a 16-bit WAV (voice shifted by the sync latency, each at its
 * volume, the voice with a reverb when it is on), and the result goes back through the Kotlin
 * upcalls audioProcessingProgress and audioProcessingFinished.
 */
@Implements(MixManager.class)
public class ShadowMixManager {

    @RealObject
    private MixManager real;
    private String voicePath, outputPath, trackPath;
    private int latency;
    private double voiceVolume = 1, songVolume = 1, wet;
    private boolean reverb;
    private Process process;

    @Implementation
    protected void audioInitProcessing(String voiceInputPath, String outputPath, int videoDelay, int latencyTripDelay, int startSongDelay) {
        this.voicePath = voiceInputPath;
        this.outputPath = outputPath;
        this.latency = latencyTripDelay;
    }

    @Implementation
    protected void audioLoadTrack(String trackPath, int audioLength) {
        this.trackPath = trackPath;
    }

    @Implementation
    protected void audioSetRecordingVolume(double volume) {
        voiceVolume = volume;
    }

    @Implementation
    protected void audioSetSongVolume(double volume) {
        songVolume = volume;
    }

    @Implementation
    protected void audioSynchronize(int latencyTripDelay) {
        latency = latencyTripDelay;
    }

    @Implementation
    protected void audioEnableReverb(boolean enable) {
        reverb = enable;
    }

    @Implementation
    protected void audioSetReverbSettings(double dry, double wet, double width, double damp, double room, double predelay) {
        this.wet = wet;
    }

    @Implementation
    protected void audioStartProcessing() {
        // A positive latency means the voice came in late: its start is cut; a negative one delays it.
        String shift = latency >= 0
                ? String.format(Locale.US, "atrim=start=%.3f,asetpts=PTS-STARTPTS", latency / 1000.0)
                : String.format(Locale.US, "adelay=%d:all=1", -latency);
        String echo = reverb && wet > 0 ? String.format(Locale.US, ",aecho=1:%.2f:60:0.4", Math.min(wet, 0.9)) : "";
        String filter = String.format(Locale.US, "[0:a]%s,volume=%.2f%s[v];[1:a]volume=%.2f[s];[v][s]amix=inputs=2:duration=first:normalize=0",
                shift, voiceVolume, echo, songVolume);
        boolean success;
        try {
            process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-y", "-i", voicePath, "-i", trackPath,
                    "-filter_complex", filter, "-ac", "2", "-ar", "44100", "-c:a", "pcm_s16le", outputPath)
                    .inheritIO().start();
            success = process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            success = false;
        }
        long bytes = new File(outputPath).length() - 44;
        real.audioProcessingProgress(100);
        real.audioProcessingFinished(success, success ? (int) (bytes * 1000 / (44100 * 4)) : 0);
    }

    @Implementation
    protected void audioCancel() {
        if (process != null) process.destroy();
    }

    @Implementation
    protected void audioClean() {
    }
}
