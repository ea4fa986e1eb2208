/*
 * Calls RecordingManager as the JS bridge would, taking it from the JS host of StandInApplication,
 * and checks the activities and services it starts, the values it writes to AppSettings and the
 * events it sends to JS. Those events appear on standard output, which setUp redirects into a
 * buffer. Methods that answer through a promise are read with answer(). tearDown restores standard
 * output and clears the mixing-service flag on the PlayerModel singleton, which outlives each
 * test.
 */
package com.beltavia.karaoke.recording.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.beltavia.MainActivity;
import com.beltavia.common.PlayerModel;
import com.beltavia.karaoke.recording.Takes;
import com.beltavia.karaoke.recording.main.PostProcessActivity;
import com.beltavia.karaoke.recording.main.RecordingActivity;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.processing.MixRecordingService;
import com.beltavia.karaoke.recording.processing.MixingReceiverObservable;
import com.beltavia.karaoke.recording.processing.MixingStatusReceiver;
import com.beltavia.state.AppSettings;
import com.facebook.react.bridge.PromiseImpl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StandInApplication;

/** RecordingManager as JS reaches it: a new take, reopening a screen and the answers from the model (joining a duet: RecordingActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class RecordingManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream events = new ByteArrayOutputStream();
    private PrintStream out;
    private RecordingManager manager;

    @Before
    public void setUp() {
        manager = (RecordingManager) ((StandInApplication) app).js().getNativeModule("RecordingManager");
        out = System.out;
        System.setOut(new PrintStream(events, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        PlayerModel.getInstance().setIsMixingServiceRunning(false);
    }

    private Object answer(java.util.function.Consumer<PromiseImpl> call) {
        AtomicReference<Object> value = new AtomicReference<>();
        // Resolve and reject both store their first argument, so a rejection comes back like a
        // result; if the method has not settled the promise by the time it returns, the answer is
        // null.
        call.accept(new PromiseImpl(args -> value.set(args[0]), args -> value.set(args[0])));
        return value.get();
    }

    @Test
    public void showRecordingOpensANewTakeUnlessTheMixerRuns() throws Exception {
        manager.showRecording(1, false, "", Takes.song());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("songId"));
        // The color hex becomes an opaque int: "E94E77" gives 0xFFE94E77, and the default 0 would
        // fail the check.
        assertEquals(0xFFE94E77, started.getIntExtra("backgroundColor", 0));
        assertTrue(started.getBooleanExtra("isNewRecording", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Opening a new take tells JS the progress is -1 and not saved.
        assertTrue(events.toString().contains("event RecordingProgress {\"progress\":-1,\"isSaved\":false}"));
        // The session keeps the song color with a leading "#".
        assertEquals("#E94E77", AppSettings.Session.getSongColor());
        // getSongJson hands back the song JSON just passed in, with id "101".
        assertEquals("101", new JSONObject((String) answer(manager::getSongJson)).getString("id"));

        // While the mixing service is marked as running, showRecording starts no activity.
        PlayerModel.getInstance().setIsMixingServiceRunning(true);
        manager.showRecording(1, false, "", Takes.song());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reopensTheScreenJsAsksForAndReportsAFinishedUpload() {
        manager.switchToRecordingActivity("POST_PROCESSING");
        // "POST_PROCESSING" opens PostProcessActivity.
        assertEquals(PostProcessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        manager.switchToRecordingActivity("RECORDING");
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordingActivity.class.getName(), again.getComponent().getClassName());
        // "RECORDING" reopens the current take: isNewRecording is false, and the default true
        // makes a missing extra fail.
        assertFalse(again.getBooleanExtra("isNewRecording", true));

        // Synced with an uploaded id, getProgressStatus answers -1 and sends
        // RecordingUploadFinished with id "42" and duration 180.
        AppSettings.accessors.setSynced(true);
        AppSettings.accessors.setUploadedRecordingId("42");
        assertEquals(-1, answer(manager::getProgressStatus));
        // The captured output is the failure message, so a mismatch shows every event that was
        // sent.
        assertTrue(events.toString(), events.toString().contains("event RecordingUploadFinished {\"duration\":180,\"id\":\"42\"}"));
        AppSettings.accessors.setSynced(false);
    }

    @Test
    public void mixingProgressReachesJsAgainWhenTheAppComesBack() {
        // The host goes away and comes back; progress must still reach JS after the resume.
        manager.onHostDestroy();
        manager.onHostResume();
        // With isReadyToFinish set, a mixer progress of 80 reaches JS as 40.
        RecorderModel.getInstance().isReadyToFinish = true;
        MixingStatusReceiver.MixingStatus status = new MixingStatusReceiver().new MixingStatus(MixRecordingService.MIXING_STATUS_PROGRESS);
        status.currentProgress = 80;
        MixingReceiverObservable.getInstance().updateValue(status);
        // The singleton flag is cleared right away so it cannot carry into other tests.
        RecorderModel.getInstance().isReadyToFinish = false;
        assertTrue(events.toString(), events.toString().contains("event RecordingProgress {\"progress\":40,\"isSaved\":false}"));
    }

    @Test
    public void restartMixerHasTheScreenMixTheTakeAgain() {
        // restartMixer runs with a MainActivity set up, and the service start is read from that
        // activity's shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        manager.restartMixer();
        assertEquals(MixRecordingService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }
}
