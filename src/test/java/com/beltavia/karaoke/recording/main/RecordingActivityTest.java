/*
 * Robolectric tests that open the recording screen the way the JS side does, through the
 * RecordingManager bridge module, and then drive it through takes, dialogs, permission results,
 * soundtrack downloads and duet joins. Before each test, setUp points System.out at an in-memory
 * buffer so the printed "event NAME {json}" lines can be searched, and it opens a new take whose
 * soundtrack has already loaded. tearDown puts the real System.out back and clears the static
 * microphone file. Asynchronous work is awaited with Takes.runUntil on a condition, and several
 * tests call the ffmpeg command-line tool, which must be on the PATH.
 */
package com.beltavia.karaoke.recording.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.media.MediaRecorder;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.beltavia.R;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.PlayerModel;
import com.beltavia.common.NoConnectionActivity;
import com.beltavia.karaoke.recording.Takes;
import com.beltavia.karaoke.recording.bridge.RecordingManager;
import com.beltavia.karaoke.recording.other.FileManager;
import com.beltavia.karaoke.recording.other.JSInterface;
import com.beltavia.karaoke.recording.other.PlayerSubtitleCanvasFragment;
import com.beltavia.karaoke.recording.other.RecordingAudioExtractor;
import com.beltavia.karaoke.recording.other.RecordingProgressOverlayFragment;
import com.beltavia.karaoke.recording.other.UserRecordingCover;
import com.beltavia.state.AppSettings;
import com.beltavia.state.KaraokeRecordingMode;
import com.beltavia.state.RecordingSongDivision;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import stubs.Console;
import stubs.ShadowAudioRecorder;
import stubs.ShadowVideoRecorder;
import stubs.StandInApplication;

/** A take on the recording screen, opened as JS opens it (a new one, or joining a duet), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects everything printed during a test, so assertions can look for event lines in
     * events.toString().
     */
    private final ByteArrayOutputStream events = new ByteArrayOutputStream();
    /**
     * Holds the real System.out so tearDown can restore it; without that, output from later tests
     * would go to a buffer nobody reads.
     */
    private PrintStream out;
    private RecordingActivity activity;

    @Before
    public void setUp() throws Exception {
        out = System.out;
        // Autoflush is on, so each printed line is already in the buffer when a test reads it.
        System.setOut(new PrintStream(events, true));
        activity = openNewTake(app);
    }

    /** Opens the recording screen as JS does for a new take by a non-Plus user, once the soundtrack is loaded. */
    static RecordingActivity openNewTake(Application app) throws Exception {
        Takes.server();
        // Makes the user non-Plus, which keyAndMelodyAreForPlusAndTheDialogLeadsThere depends on.
        AppSettings.accessors.setPremium(false);
        // Grants both permissions up front. The denied case is tested by calling
        // onRequestPermissionsResult directly rather than through this setup.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Looks the bridge module up by name, the same way JS calls it.
        RecordingManager manager = (RecordingManager) ((StandInApplication) app).js().getNativeModule("RecordingManager");
        // showRecording starts an activity rather than returning one, so the next line takes the
        // Intent that Robolectric recorded and builds the screen from it.
        manager.showRecording(1, false, "", Takes.song());
        // setup() runs the activity through create, start and resume, so the screen is live when
        // this line returns.
        RecordingActivity take = Robolectric.buildActivity(RecordingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The soundtrack finishes loading after setup, so the helper returns only once FileManager
        // reports it as loaded.
        Takes.runUntil(() -> FileManager.Companion.getInstance().isSoundtrackLoaded());
        return take;
    }

    /** Starts a take, sings for two seconds after the 3, 2, 1, ends it with the finish button and gives the voice WAV once written. */
    static File singForTwoSeconds(RecordingActivity take) {
        // Calls the button's Kotlin callback directly, without going through touch handling.
        take.recordingButton.getOnRecordingStartClicked().invoke();
        // The time label becoming visible is the signal that the countdown has ended and recording
        // is under way.
        Takes.runUntil(() -> take.recordingTimeLabel.getVisibility() == View.VISIBLE);
        long started = System.currentTimeMillis();
        // Measures the two seconds on the wall clock, starting when the label appears.
        Takes.runUntil(() -> System.currentTimeMillis() - started > 2000);
        take.recordingButton.getOnRecordingFinishClicked().invoke();
        // The voice path has no extension, so ".wav" is added to get the file that is written.
        File voice = new File(FileManager.Companion.getInstance().getRecordingVoicePath() + ".wav");
        // Waits until the file is longer than a 44-byte WAV header plus 44100 bytes. At 16-bit
        // mono and 44.1 kHz that is half a second of samples.
        Takes.runUntil(() -> voice.length() > 44 + 44100);
        return voice;
    }

    @After
    public void tearDown() {
        System.setOut(out);
        // The microphone is a static field, so it is cleared here to keep one test's file from
        // reaching the next.
        ShadowAudioRecorder.microphone = null;
    }

    @Test
    public void aTakeEndsInPostProcessingWithTheVoiceFromTheMicrophone() throws Exception {
        File mic = File.createTempFile("mic", ".wav");
        // Creates a 20 s, 330 Hz mono tone at 44.1 kHz, which is much longer than the take.
        // Asserting exit code 0 makes a missing or failing ffmpeg fail the test here rather than
        // later.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=330:duration=20",
                "-ac", "1", "-ar", "44100", mic.getPath()).start().waitFor());
        // The stub recorder reads this file as its microphone input.
        ShadowAudioRecorder.microphone = mic;

        File take = singForTwoSeconds(activity);

        // Finishing a take hands over to PostProcessActivity, and the recording screen finishes
        // itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostProcessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        byte[] voice = Files.readAllBytes(take.toPath());
        int loud = 0;
        // Skips the 44-byte header and reads each little-endian 16-bit sample: the low byte is
        // masked to unsigned and the high byte keeps its sign when shifted. For example, bytes
        // 0x10 and 0xC0 give -16368, whose absolute value 16368 is kept if it is the largest so
        // far.
        for (int i = 44; i + 1 < voice.length; i += 2) loud = Math.max(loud, Math.abs((short) ((voice[i] & 0xFF) | voice[i + 1] << 8)));
        // A peak above 10000 out of 32767 shows the tone got through, so silence or a very faint
        // take fails.
        assertTrue("the microphone's tone is in the take", loud > 10000);
    }

    @Test
    public void keyAndMelodyAreForPlusAndTheDialogLeadsThere() {
        // The key button is Plus-only, so for this non-Plus user it opens the upsell dialog
        // instead.
        activity.toneKeyButton.getOnButtonReleased().invoke();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Agreeing in the dialog must both log PREMIUM_PRESS with origin RECORDING and cancel the
        // take.
        ask.findViewById(R.id.confirm_agree).performClick();
        assertTrue(events.toString().contains("event PREMIUM_PRESS {\"origin\":\"RECORDING\"}"));
        assertTrue(events.toString().contains("event NEW_USER_RECORDING_CANCELED"));

        AppSettings.accessors.setPremium(true);
        activity.melodyToggleButton.getOnButtonReleased().invoke();
        // Once the user is Plus, the melody toggle opens no new dialog, so the latest dialog is
        // still the earlier one.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        activity.toneKeyButton.getOnButtonReleased().invoke();
        // As a Plus user, the key button opens the key options instead.
        assertEquals(View.VISIBLE, activity.keyOptionsView.getVisibility());
    }

    @Test
    public void closingDuringATakeAsksFirstAndCancellingEndsIt() {
        activity.recordingButton.getOnRecordingStartClicked().invoke();
        Takes.runUntil(() -> activity.recordingTimeLabel.getVisibility() == View.VISIBLE);
        // Closing during a take shows a continue or cancel choice rather than leaving the screen.
        activity.findViewById(R.id.record_close_button).performClick();
        Takes.runUntil(() -> activity.findViewById(R.id.record_continue_label) != null);
        // Choosing continue removes the choice and leaves the take running, so the screen does not
        // finish.
        activity.recordingContinueClick(null);
        Takes.runUntil(() -> activity.findViewById(R.id.record_continue_label) == null);
        assertTrue(!activity.isFinishing());

        // The second close is followed by cancel and then a confirmation dialog, and only agreeing
        // there finishes the screen and logs the cancel with an empty object.
        activity.onCloseRecordingClick(null);
        Takes.runUntil(() -> activity.findViewById(R.id.record_cancel_label) != null);
        activity.onRecordingCancelClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_agree).performClick();
        Takes.runUntil(activity::isFinishing);
        assertTrue(events.toString().contains("event NEW_USER_RECORDING_CANCELED {}"));
    }

    @Test
    public void aDeniedMicrophoneLeadsToThisAppsSettings() {
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, so the settings Intent has been started by the
        // next line.
        ShadowLooper.idleMainLooper();
        Intent settings;
        // Other activities may have been started earlier, so this skips Intents until it finds the
        // app-details settings action. If no such Intent exists, getNextStartedActivity returns
        // null and the loop throws instead of asserting.
        do settings = shadowOf(activity).getNextStartedActivity(); while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction()));
        // The data URI must be "package:" followed by this app's package name, so the settings
        // screen opens on this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** A device whose video encoder fails to start. */
    @Implements(MediaRecorder.class)
    public static class BrokenEncoder extends ShadowVideoRecorder {
        @Override
        @Implementation
        protected void start() {
            // Every start of the recorder throws, so the screen has to carry on with audio only.
            throw new IllegalStateException("encoder");
        }
    }

    @Test
    @Config(shadows = BrokenEncoder.class)
    public void aTakeGoesOnWithoutVideoWhenTheEncoderFails() {
        activity.recordingButton.getOnRecordingStartClicked().invoke();
        Takes.runUntil(() -> activity.recordingTimeLabel.getVisibility() == View.VISIBLE);
        // The toast text must match exactly, including its trailing space.
        assertEquals("Video recording unavailable ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSoundtrackDownloadStoppedInTheBackgroundStartsAgainOnReturn() {
        // Deleting the soundtrack makes the new screen download it again.
        new File(FileManager.Companion.getInstance().getSoundtrackPath()).delete();
        // A busy background task holds the download in the queue until the screen has stopped.
        CountDownLatch busy = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this latch-blocked task keeps every
        // AsyncTask queued after it waiting until busy.countDown().
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // An interrupted wait fails the test rather than releasing the queue early.
                throw new AssertionError(e);
            }
        });
        // Keeps the current song data so the wait below can tell, by reference, when the new
        // screen has replaced it.
        Object before = PlayerModel.getInstance().getSongRecordingData();
        ActivityController<RecordingActivity> again = Robolectric.buildActivity(RecordingActivity.class, activity.getIntent()).setup();
        // Compares with != on purpose, because only a new object proves the second screen has
        // stored its own song data.
        Takes.runUntil(() -> PlayerModel.getInstance().getSongRecordingData() != before);
        // The screen is paused and stopped while the download is still stuck in the queue, and
        // only then is the queue released.
        again.pause().stop();
        busy.countDown();
        // Bringing the screen back must start the download again, which the wait for a loaded
        // soundtrack confirms.
        again.restart().resume();
        Takes.runUntil(() -> FileManager.Companion.getInstance().isSoundtrackLoaded());
    }

    @Test
    public void aSoundtrackTheServerFailsToSendCanBeTriedAgain() {
        new File(FileManager.Companion.getInstance().getSoundtrackPath()).delete();
        // Reports a server failure straight to the screen's download listener, without any network
        // error.
        activity.songDownloadListener.songDownloadError(new Exception("500"));
        ShadowLooper.idleMainLooper();
        Dialog retry = ShadowDialog.getLatestDialog();
        assertNotNull(retry);
        // Agreeing in the retry dialog must download the soundtrack again until it is loaded.
        retry.findViewById(R.id.confirm_agree).performClick();
        Takes.runUntil(() -> FileManager.Companion.getInstance().isSoundtrackLoaded());
    }

    @Test
    public void theRecordButtonTakesATapAfterAParentTookTheGesture() {
        AtomicInteger starts = new AtomicInteger();
        // Replaces the start callback with a counter. It returns Unit.INSTANCE because the
        // callback is a Kotlin function type.
        activity.recordingButton.setOnRecordingStartClicked(() -> {
            starts.incrementAndGet();
            return Unit.INSTANCE;
        });
        View button = activity.recordingButton.findViewById(R.id.recordingButtonBaseView);
        // The obtain arguments are downTime, eventTime, action, x, y and metaState, and (1, 1)
        // lies inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A move far outside the button followed by CANCEL is what the button receives when a
        // parent takes over the gesture.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -500, -500, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, -500, -500, 0));
        // A plain tap follows, as down then up at the same point.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Exactly one start means the cancelled gesture started nothing and the tap after it was
        // not ignored.
        assertEquals(1, starts.get());
    }

    @Test
    public void offlineTheSongDataWaitsForAConnection() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Marks both Wi-Fi and mobile as disconnected, so no network type reports a connection.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    NetworkInfo.State.DISCONNECTED));
        }
        // Points the API at port 1 on localhost, where this test runs no server.
        EndpointBuilder.apiServerDomain = "127.0.0.1:1";
        // Opens a second screen with the first screen's Intent, so it asks for the same song's
        // data.
        RecordingActivity offline = Robolectric.buildActivity(RecordingActivity.class, activity.getIntent()).setup().get();
        // peek does not consume the Intent, so the next line can still read it with
        // getNextStartedActivityForResult.
        Takes.runUntil(() -> shadowOf(offline).peekNextStartedActivityForResult() != null);
        assertEquals(NoConnectionActivity.class.getName(), shadowOf(offline).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void joiningADuetSingsTheOtherPartOverTheAuthorsTake() throws Exception {
        // Duet joins run as a logged-in user, so the test logs in with the test account first.
        Console.login("singer", "singer123");
        // The join fills the shared entity; a new one keeps an earlier join, still loading, out of the wait below.
        DuetAuthorRecordingEntity duet = new DuetAuthorRecordingEntity();
        DuetAuthorRecordingEntity.Companion.setSharedInstance(duet);
        RecordingManager manager = (RecordingManager) ((StandInApplication) app).js().getNativeModule("RecordingManager");
        // Joining goes through the same bridge module, with the song and duet JSON given by Takes.
        manager.joinDuoRecording("", Takes.song(), Takes.duet());
        Intent started = shadowOf(app).getNextStartedActivity();
        // The join sets the join-duet recording mode before the screen is even built.
        assertTrue(AppSettings.accessors.getRecordingMode().isJoinDuoMode());
        // The author sang blue (lyrics group 1), so the user sings red.
        assertEquals(RecordingSongDivision.RED, AppSettings.accessors.getSongDivisionState().getValue());

        RecordingActivity take = Robolectric.buildActivity(RecordingActivity.class, started).setup().get();
        // The screen finishes loading the author's take asynchronously, and the assertions below
        // need it complete.
        Takes.runUntil(() -> duet.getLoadingProgress().isCompleted());
        assertEquals(120, (int) duet.getShift().getValue());
        // Both the author's recording and the audio file taken from it must exist and be
        // non-empty.
        assertTrue(new File(duet.getDuetAuthorRecordingPath().getValue()).length() > 0);
        assertTrue(new File(duet.getAudioFilePath()).length() > 0);

        // The lyrics page reports the part being sung; the user's part stays, and the centre dims while the author sings.
        new JSInterface(null).duetGroupChanged(RecordingSongDivision.BLUE.getValue());
        assertEquals(RecordingSongDivision.RED, AppSettings.accessors.getSongDivisionState().getValue());
        // Here the reported part is BLUE, which is the author's part, so the centre is dimmed.
        assertEquals(View.VISIBLE, take.centerLayoutDimView.getVisibility());
        new JSInterface(null).duetGroupChanged(RecordingSongDivision.RED.getValue());
        assertEquals(View.GONE, take.centerLayoutDimView.getVisibility());

        // A duet take ends the same way a new take does, by handing over to PostProcessActivity.
        singForTwoSeconds(take);
        assertEquals(PostProcessActivity.class.getName(), shadowOf(take).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void joiningAnAudioOnlyDuetShowsTheAuthorsCover() throws Exception {
        Console.login("singer", "singer123");
        RecordingManager manager = (RecordingManager) ((StandInApplication) app).js().getNativeModule("RecordingManager");
        // Setting isVideo to false in the duet JSON turns the join into an audio-only duet.
        manager.joinDuoRecording("", Takes.song(), Takes.duet().replace("\"isVideo\":true", "\"isVideo\":false"));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The cover is read from the shared entity that the join fills, and its file path is set
        // asynchronously.
        UserRecordingCover cover = DuetAuthorRecordingEntity.Companion.getSharedInstance().getAuthorCover();
        Takes.runUntil(() -> cover.getFilePath() != null);

        RecordingActivity take = Robolectric.buildActivity(RecordingActivity.class, started).setup().get();
        // An audio-only author shows the cover image in the preview area.
        assertEquals(View.VISIBLE, take.findViewById(R.id.authorRecordingPreviewCover).getVisibility());
    }

    @Test
    public void theAuthorsAudioComesOutOfAVideoWhosePathHasSpaces() throws Exception {
        // Both the directory name and the file names contain a space, so the path has spaces in
        // more than one part.
        File dir = Files.createTempDirectory("duet author").toFile();
        File video = new File(dir, "author take.mp4"), audio = new File(dir, "author take.mp3");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=1", video.getPath()).start().waitFor());
        // Stays null until the callback runs, so the wait below can tell "not yet" apart from a
        // false result.
        AtomicReference<Boolean> extracted = new AtomicReference<>();
        new RecordingAudioExtractor().extractAudioFromVideo(video.getPath(), audio.getPath(), ok -> {
            extracted.set(ok);
            return Unit.INSTANCE;
        });
        Takes.runUntil(() -> extracted.get() != null);
        // Extraction must report success and also leave a non-empty audio file.
        assertTrue(extracted.get() && audio.length() > 0);
    }

    @Test
    public void theLyricsComeBackWhenTheScreenResumes() {
        // A plain Activity is enough to host the overlay fragment.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        FragmentManager fragments = screen.get().getFragmentManager();
        RecordingProgressOverlayFragment overlay = new RecordingProgressOverlayFragment();
        fragments.beginTransaction().add(android.R.id.content, overlay).commit();
        // Runs the commit at once, so the overlay's own setup, including its subtitle canvas, has
        // happened before the check.
        fragments.executePendingTransactions();
        assertTrue(overlay.getSubtitlesCanvas().isAdded());

        // A pause followed by resume must leave the subtitle canvas added.
        screen.pause().resume();
        fragments.executePendingTransactions();
        assertTrue(overlay.getSubtitlesCanvas().isAdded());
    }

    @Test
    public void lyricsLeftBeforeTheDuetShiftIsKnownSetUpNothingLater() {
        DuetAuthorRecordingEntity duet = new DuetAuthorRecordingEntity();
        // A shift of -1 stands for a shift that is not yet known.
        duet.getShift().setInitialValue(-1);
        DuetAuthorRecordingEntity.Companion.setSharedInstance(duet);
        // The lyrics only wait for the shift in join-duet mode. The finally block puts the mode
        // back, so other tests run in create-new mode.
        AppSettings.accessors.getRecordingMode().setValue(KaraokeRecordingMode.JOIN_DUO);
        try {
            // Closed after the 500 ms setup waits for the shift, and closed before the setup ran.
            WebView waiting = lyricsClosedAfter(600), early = lyricsClosedAfter(100);

            // The shift becomes known only after both lyrics screens are gone, and neither page
            // may load a URL because of it.
            duet.getShift().setValue(120);
            assertNull(shadowOf(waiting).getLastLoadedUrl());
            assertNull(shadowOf(early).getLastLoadedUrl());
        } finally {
            AppSettings.accessors.getRecordingMode().setValue(KaraokeRecordingMode.CREATE_NEW);
        }
    }

    /**
     * Adds the lyrics fragment to a new activity, lets ms milliseconds of looper time pass, and
     * then destroys the activity. It then lets a further 600 ms pass so any delayed work runs
     * after the destroy, and returns the page's WebView so the caller can check that nothing was
     * loaded.
     */
    private static WebView lyricsClosedAfter(long ms) {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        PlayerSubtitleCanvasFragment lyrics = new PlayerSubtitleCanvasFragment();
        screen.get().getFragmentManager().beginTransaction().add(android.R.id.content, lyrics).commit();
        // Advances the main looper clock by ms and runs every task due by then.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        WebView page = lyrics.getView().findViewById(R.id.webview);
        screen.destroy();
        // 600 ms is longer than the 500 ms setup wait, so any work still pending has had its
        // chance to run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        return page;
    }
}
