/*
 * Tests AudioRecordingManager with a 1.5 s soundtrack made by ffmpeg and a stub recorder that
 * reads a WAV file as the microphone. The recorder helper sets up FileManager, writes the
 * soundtrack, attaches a listener that appends each callback's name to a thread-safe list, and
 * loads the soundtrack. The tests then check the order of events, the length and level of the
 * voice take, that stopping or cancelling right after a start starts nothing, and the saved-sync
 * check for Bluetooth headphones that have no id.
 */
package com.beltavia.karaoke.recording.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import com.beltavia.state.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import stubs.ShadowAudioRecorder;

/** A take records the microphone for as long as the soundtrack plays. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordingManagerTest {

    @After
    public void tearDown() {
        // The microphone is a static field, so it is cleared to keep one test's file from reaching
        // the next.
        ShadowAudioRecorder.microphone = null;
    }

    private static void ffmpeg(String... args) throws Exception {
        // The fixed arguments print errors only and overwrite the output. inheritIO shows ffmpeg's
        // errors in the test output, and exit code 0 is asserted.
        List<String> command = new java.util.ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        command.addAll(List.of(args));
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** A recorder set up with a 1.5 s soundtrack, telling its listener's calls into events. */
    private static AudioRecordingManager recorder(List<String> events) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FileManager files = FileManager.Companion.getInstance();
        files.setup(context);
        // The soundtrack file is written to the path FileManager gives once the melody and
        // default-key options are set.
        files.setSoundtrackOptions(new SoundtrackOptions(SoundtrackType.MELODY, SoundtrackKey.DEFAULT));
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=220:duration=1.5", files.getSoundtrackPath());
        AudioRecordingManager recording = new AudioRecordingManager(context);
        recording.setListener(new SoundPlayerListener() {
            @Override public void playbackStarted() { events.add("started"); }
            @Override public void playbackProgress(long position, long duration) { }
            @Override public void playbackFinished() { events.add("finished"); }
            @Override public void playbackComplete() { events.add("complete"); }
            @Override public void playbackError(String message, boolean isCritical) { events.add("error"); }
        });
        // setup runs before loadSoundtrack, and both run before a test can start recording.
        recording.setup();
        recording.loadSoundtrack();
        return recording;
    }

    @Test
    public void theTakeEndsWithTheSoundtrackAndHoldsTheVoice() throws Exception {
        FileManager files = FileManager.Companion.getInstance();
        File voice = File.createTempFile("mic", ".wav");
        // The 10 s microphone tone outlasts the 1.5 s soundtrack, so the voice never runs out
        // during the take.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=10", voice.getPath());
        ShadowAudioRecorder.microphone = voice;

        // A CopyOnWriteArrayList lets listener callbacks append while this thread reads the list.
        List<String> events = new CopyOnWriteArrayList<>();
        AudioRecordingManager recording = recorder(events);
        recording.startRecordingAndPlaying();
        // Waits up to 100 steps of 100 ms, which is 10 s, for the complete event.
        for (int i = 0; i < 100 && !events.contains("complete"); i++) Thread.sleep(100);

        assertEquals(List.of("started", "finished", "complete"), events);
        File take = new File(files.getRecordingVoicePath() + ".wav");
        // Removes the 44-byte header and divides by 88200 bytes per second of 16-bit mono at 44.1
        // kHz. For example, 132344 bytes gives 132300 / 88200 = 1.5 s.
        double seconds = (take.length() - 44) / (44100.0 * 2);
        assertTrue("take of " + seconds + " s", seconds > 1.4 && seconds < 3.5);
        Process level = new ProcessBuilder("ffmpeg", "-i", take.getPath(), "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        // The pattern accepts a mean volume from -0.0 to -29.9 dB, so a silent or near-silent take
        // fails.
        assertTrue(new String(level.getInputStream().readAllBytes()).matches("(?s).*mean_volume: -[12]?\\d\\.\\d dB.*"));
    }

    @Test
    public void bluetoothHeadphonesWithNoDeviceIdHaveNoSavedSync() {
        Context context = RuntimeEnvironment.getApplication();
        // A single Bluetooth A2DP output device with no headphones id set is the case under test.
        shadowOf(context.getSystemService(AudioManager.class)).setOutputDevices(
                List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()));
        AppSettings.accessors.setHeadphonesId(null);
        List<Boolean> saved = new java.util.ArrayList<>();
        // The answer comes through a callback, and exactly one false is expected.
        AppSettings.accessors.getRecordingSync().hasSavedValue(context, has -> {
            saved.add(has);
            return Unit.INSTANCE;
        });
        assertEquals(List.of(false), saved);
    }

    @Test
    public void stoppingOrCancellingBeforeTheVideoDelayEndsStartsNothing() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        AudioRecordingManager recording = recorder(events);
        // Start, stop, start and cancel run back to back, before the delay has ended.
        recording.startRecordingAndPlaying();
        recording.stopRecordingAndPlaying();
        recording.startRecordingAndPlaying();
        recording.cancelRecording();
        // Two seconds is longer than the 1.5 s soundtrack, so any playback that had been started
        // would have reported it by now.
        Thread.sleep(2000);
        assertFalse(events.contains("started"));
        assertFalse(recording.isRecording());
    }
}
