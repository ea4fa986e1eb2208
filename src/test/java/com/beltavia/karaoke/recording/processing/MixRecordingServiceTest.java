/*
 * Mixes takes end to end through MixRecordingService, with ffmpeg and ffprobe on the test machine
 * making the inputs and measuring the outputs. setUp clears the mixing observers, starts
 * MainActivity, records every mixing status broadcast, selects a no-melody soundtrack at the
 * default key without camera, and writes a 3 s mono voice. mix() calls mixRecording, starts the
 * service from the intent it queued, and waits for a complete or error status. Each test varies
 * the soundtrack, earlier outputs, duet mode or sync, and tearDown restores the mode, sync and
 * cover download settings.
 */
package com.beltavia.karaoke.recording.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltavia.MainActivity;
import com.beltavia.karaoke.recording.other.FileManager;
import com.beltavia.karaoke.recording.other.RecordingOptions;
import com.beltavia.karaoke.recording.other.SoundtrackKey;
import com.beltavia.karaoke.recording.other.SoundtrackOptions;
import com.beltavia.karaoke.recording.other.SoundtrackType;
import com.beltavia.state.AppSettings;
import com.beltavia.state.KaraokeRecordingMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A finished take is mixed by MixRecordingService, started as BaseReactActivity.mixRecording starts it; the upload follows. */
@RunWith(RobolectricTestRunner.class)
public class MixRecordingServiceTest {

    /**
     * Statuses in arrival order; tests read the last one to see how a mix ended.
     */
    private final List<String> statuses = new ArrayList<>();
    /**
     * All input and output paths come from this singleton instance.
     */
    private final FileManager files = FileManager.Companion.getInstance();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Observers registered on the shared observable by an earlier test would otherwise still
        // be attached.
        MixingReceiverObservable.getInstance().deleteObservers();
        // setup() brings the activity to the resumed state before mixRecording is called on it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the status extra is kept from each broadcast.
                statuses.add(intent.getStringExtra(MixRecordingService.MIXING_STATUS_EXTRA));
            }
        }, new IntentFilter(MixRecordingService.MIXING_ACTION));
        // Resolves the file paths against the activity.
        files.setup(main);
        files.setSoundtrackOptions(new SoundtrackOptions(SoundtrackType.NO_MELODY, SoundtrackKey.DEFAULT));
        RecordingOptions.INSTANCE.setWITH_CAMERA(false);
        // Resets the static flag so a value left by an earlier test cannot satisfy the assertions.
        MixRecordingService.isMixingComplete = false;
        // A 3 s, 440 Hz mono 16-bit PCM voice for every test; a test may overwrite it.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-ac", "1", "-c:a", "pcm_s16le", files.getProcessingVoicePath());
    }

    @After
    public void tearDown() {
        // These settings are set by single tests and persist between tests, so they are put back
        // here.
        AppSettings.accessors.getRecordingMode().setValue(KaraokeRecordingMode.CREATE_NEW);
        AppSettings.accessors.getRecordingSync().applyValue(0);
        files.enableCoverDownload(false);
    }

    private static void ffmpeg(String... args) throws Exception {
        // -v error keeps the log quiet, and -y overwrites outputs left from earlier runs.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        command.addAll(List.of(args));
        // inheritIO shows ffmpeg's errors in the test log; a nonzero exit fails the test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    private static double seconds(String path) throws Exception {
        // csv=p=0 prints the bare duration, for example "3.000000".
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path).start();
        return Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim());
    }

    private void mix() throws InterruptedException {
        // Queues the service start intent on the shadow activity.
        main.mixRecording();
        // Robolectric does not run a started service itself, so the service is built from the
        // queued intent and given one start command.
        Robolectric.buildService(MixRecordingService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        // Up to 600 rounds of 50 ms, about 30 s; idling the main looper delivers the status
        // broadcasts.
        for (int i = 0; i < 600 && !statuses.contains(MixRecordingService.MIXING_STATUS_COMPLETE)
                && !statuses.contains(MixRecordingService.MIXING_STATUS_ERROR); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void voiceAndSoundtrackEndInTheFinalRecording() throws Exception {
        // A 5 s, 220 Hz soundtrack, longer than the 3 s voice.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=220:duration=5", files.getSoundtrackPath());
        mix();
        assertTrue(statuses.contains(MixRecordingService.MIXING_STATUS_COMPLETE));
        // After a complete mix, the next service started is the upload.
        assertEquals(FileUploadService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        File output = new File(files.getFinalOutputPath());
        assertTrue(output.length() > 0);
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", output.getPath()).start();
        // Even without a camera, the output holds a video stream followed by an audio stream.
        assertEquals("video\naudio", new String(probe.getInputStream().readAllBytes()).trim());
    }

    @Test
    public void aFailedMixIsNotReportedComplete() throws Exception {
        // With no soundtrack file, the mix has nothing to mix the voice with.
        new File(files.getSoundtrackPath()).delete();
        mix();
        // The last status must be the error, whatever statuses came before it.
        assertEquals(MixRecordingService.MIXING_STATUS_ERROR, statuses.get(statuses.size() - 1));
        assertFalse(statuses.contains(MixRecordingService.MIXING_STATUS_COMPLETE));
        // The static flag stays false after a failed mix.
        assertFalse(MixRecordingService.isMixingComplete);
    }

    @Test
    public void aFailedNativeMixDoesNotEncodeAnEarlierMix() throws Exception {
        new File(files.getSoundtrackPath()).delete();
        // A stereo PCM file is already at the mixed path; the failure must be reported instead of
        // that file being encoded.
        ffmpeg("-f", "lavfi", "-i", "sine=duration=3", "-ac", "2", "-c:a", "pcm_s16le", files.getProcessingMixedPath());
        mix();
        assertEquals(MixRecordingService.MIXING_STATUS_ERROR, statuses.get(statuses.size() - 1));
    }

    @Test
    public void aJoinedDuetIsTrimmedByTheWholeSyncInSeconds() throws Exception {
        AppSettings.accessors.getRecordingMode().setValue(KaraokeRecordingMode.JOIN_DUO);
        // 1250 ms of sync in join-duet mode.
        AppSettings.accessors.getRecordingSync().applyValue(1250);
        // A longer voice and soundtrack, so the output is still several seconds long after the
        // trim.
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-ac", "1", "-c:a", "pcm_s16le", files.getProcessingVoicePath());
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=220:duration=8", files.getSoundtrackPath());
        // the take's earlier mix, e.g. before the user went back from the save screen
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1", files.getFinalOutputPath());
        mix();
        assertTrue(statuses.contains(MixRecordingService.MIXING_STATUS_COMPLETE));
        // sync + VIDEO_DELAY = 1750 ms off the start
        double trimmed = seconds(files.getUncroppedOutputPath()) - seconds(files.getFinalOutputPath());
        // The expected 1.75 s lies within the open range from 1.5 to 2, which leaves room for
        // rounding in the measured durations.
        assertTrue("trimmed " + trimmed + " s", trimmed > 1.5 && trimmed < 2);
    }

    @Test
    public void aJoinedDuetWhoseImageMixFailsIsNotTrimmedFromAnEarlierTake() throws Exception {
        AppSettings.accessors.getRecordingMode().setValue(KaraokeRecordingMode.JOIN_DUO);
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=220:duration=5", files.getSoundtrackPath());
        // A 4 s uncropped output, with video and audio, is already on disk.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=4", "-f", "lavfi", "-i", "sine=duration=4", files.getUncroppedOutputPath());
        files.enableCoverDownload(true);
        // Cover download is on but the cover image is missing, so the image mix cannot succeed.
        new File(files.getCoverDownloadImagePath()).delete();
        mix();
        assertEquals(MixRecordingService.MIXING_STATUS_ERROR, statuses.get(statuses.size() - 1));
        // The earlier uncropped file must not have been trimmed into a final output.
        assertFalse(new File(files.getFinalOutputPath()).exists());
    }

    @Test
    public void aCancelledTrackMixReportsNoFinish() throws Exception {
        // Two files of 50,000,000 bytes, all zero, give the mixer enough work to still be running
        // when it is cancelled.
        File voice = File.createTempFile("voice", ".raw"), track = File.createTempFile("track", ".raw");
        for (File raw : List.of(voice, track)) {
            try (RandomAccessFile f = new RandomAccessFile(raw, "rw")) {
                f.setLength(50_000_000);
            }
        }
        List<String> events = new CopyOnWriteArrayList<>();
        TrackMixer mixer = new TrackMixer(new TrackMixerListener() {
            @Override public void onMixingProgress(double progress) { }
            @Override public void mixingFinished() { events.add("finished"); }
            @Override public void mixingFailed() { events.add("failed"); }
        });
        mixer.mixTracks(track.getPath(), voice.getPath(), File.createTempFile("mix", ".raw").getPath());
        // Cancels right after starting the mix.
        mixer.cancel();
        // Joins every live TrackMixerThread, so any late callback has already run before the
        // assertion.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TrackMixerThread) thread.join();
        }
        // Neither finished nor failed may be reported after a cancel.
        assertEquals(List.of(), events);
    }
}
