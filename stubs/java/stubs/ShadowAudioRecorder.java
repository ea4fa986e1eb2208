package stubs;

import com.beltavia.karaoke.recording.other.AudioRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Stand-in for libAudio's recorder behind AudioRecorder's external functions: the soundtrack
 * "plays" on a clock, and stopping writes the voice WAV (destPath + ".wav") from the microphone's
 * input, the WAV file the run named with `mic` (from its start, as long as the take), else silence.
 */
@Implements(AudioRecorder.class)
public class ShadowAudioRecorder {

    /** The microphone's input for the takes to come; null records silence. */
    public static File microphone;

    private String destPath;
    private long soundtrackMs;
    private long startedAt = -1;
    private long stoppedAfter;

    @Implementation
    protected void audioInitAudio(int samplerate, int buffersize, String tempPath, String destPath) {
        this.destPath = destPath;
    }

    @Implementation
    protected void audioLoadSoundtrack(String path, int audioLength) {
        try {
            Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
            soundtrackMs = (long) (Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()) * 1000);
        } catch (IOException | NumberFormatException e) {
            soundtrackMs = 0;
        }
    }

    @Implementation
    protected int audioStartRecordingAndPlaying() {
        startedAt = System.currentTimeMillis();
        return 0;
    }

    @Implementation
    protected double audioCurrentTime() {
        return startedAt < 0 ? 0 : System.currentTimeMillis() - startedAt;
    }

    @Implementation
    protected boolean audioRecorderUpdate() {
        return startedAt < 0 || audioCurrentTime() < soundtrackMs;
    }

    @Implementation
    protected void audioStopRecordingAndPlaying() {
        if (startedAt < 0) return;
        stoppedAfter = (long) audioCurrentTime();
        startedAt = -1;
        String seconds = String.format(Locale.US, "%.3f", stoppedAfter / 1000.0);
        String[] input = microphone == null
                ? new String[]{"-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono"}
                : new String[]{"-i", microphone.getPath()};
        try {
            java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of("ffmpeg", "-nostdin", "-v", "error", "-y"));
            command.addAll(java.util.List.of(input));
            command.addAll(java.util.List.of("-t", seconds, "-ac", "1", "-ar", "44100", "-c:a", "pcm_s16le", destPath + ".wav"));
            new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            new File(destPath + ".wav").delete();
        }
    }
}
