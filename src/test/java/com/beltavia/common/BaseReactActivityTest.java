/*
 * Each local broadcast stands in for a status from the mixing or upload service. After each one
 * the test inspects the next service start the activity recorded, the dialog or toast it shows,
 * and the running flags on the shared PlayerModel. No service actually runs; only the start
 * requests are seen. The observables, flags and isMixingComplete are static, so setUp resets them
 * before building a fresh resumed activity for each test.
 */
package com.beltavia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltavia.MainActivity;
import com.beltavia.R;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.processing.FileUploadReceiverObservable;
import com.beltavia.karaoke.recording.processing.FileUploadService;
import com.beltavia.karaoke.recording.processing.FileUploadStatusReceiver;
import com.beltavia.karaoke.recording.processing.MixingReceiverObservable;
import com.beltavia.karaoke.recording.processing.MixRecordingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The mix-then-upload flow that MainActivity drives through BaseReactActivity. */
@RunWith(RobolectricTestRunner.class)
public class BaseReactActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * This is the same singleton the activity reads, so setting its flags here changes what the
     * activity decides.
     */
    private final PlayerModel model = PlayerModel.getInstance();

    @Before
    public void setUp() {
        // The observables are app-wide; activities of earlier tests must not answer here.
        MixingReceiverObservable.getInstance().deleteObservers();
        FileUploadReceiverObservable.getInstance().deleteObservers();
        // This flag is static, so a true value left over from another test would make this
        // activity's resume offer an upload.
        MixRecordingService.isMixingComplete = false;
        model.isMixingServiceRunning = false;
        model.isUploadServiceRunning = false;
        // setup takes the activity through create, start and resume before any test body runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private void broadcast(String action, String extra, String status) {
        // The broadcast is only queued at first. Idling the main looper delivers it and runs
        // whatever the receivers post, so the assertions that follow see the outcome.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(action).putExtra(extra, status));
        ShadowLooper.idleMainLooper();
    }

    private String startedService() {
        // Each call pops one recorded start, so it can also be used to discard a start, and null
        // means nothing more was started.
        Intent service = shadowOf(main).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    private String latestDialogTitle(int titleId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This is null when no dialog was shown or the latest one is no longer showing. titleId
        // must name a TextView in that dialog's layout.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(titleId)).getText().toString() : null;
    }

    @Test
    public void mixingPostsTheNotificationAndACompleteMixStartsTheUpload() {
        main.mixRecording();
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // The notification is looked up by tag and id 1, and its channel is checked on the next
        // line.
        assertNotNull(shadowOf(notifications).getNotification("ISING_PLAYER_MIXING_NOTIFICATION", 1));
        assertEquals("ISingNotificationAll", shadowOf(notifications).getNotification("ISING_PLAYER_MIXING_NOTIFICATION", 1).getChannelId());
        assertEquals(MixRecordingService.class.getName(), startedService());

        broadcast(MixRecordingService.MIXING_ACTION, MixRecordingService.MIXING_STATUS_EXTRA, MixRecordingService.MIXING_STATUS_PROGRESS);
        assertTrue(model.isMixingServiceRunning);
        // The flag is set before the complete status, as the mixing service would set it. Starting
        // the upload resets it to false, which the last assertion checks.
        MixRecordingService.isMixingComplete = true;
        broadcast(MixRecordingService.MIXING_ACTION, MixRecordingService.MIXING_STATUS_EXTRA, MixRecordingService.MIXING_STATUS_COMPLETE);
        assertEquals(FileUploadService.class.getName(), startedService());
        assertFalse(MixRecordingService.isMixingComplete);
    }

    @Test
    public void resumingAfterACompleteMixOffersTheUpload() {
        // A finished mix found on resume is offered through the info dialog, and confirming it
        // starts the upload.
        MixRecordingService.isMixingComplete = true;
        controller.pause().resume();
        assertEquals(main.getString(R.string.warning), latestDialogTitle(R.id.dialog_info_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_confirm).performClick();
        assertEquals(FileUploadService.class.getName(), startedService());
    }

    @Test
    public void errorsOfferARetryThatMixesAgainOrSendsTheMixAgain() {
        model.isMixingServiceRunning = true;
        main.mixRecording();
        // This pops whatever start mixRecording recorded, so the retry's start checked below is
        // not mistaken for it.
        startedService();
        // As MixRecordingService reports a failed mix.
        RecorderModel.getInstance().ffmpegMixingFailed = true;
        broadcast(MixRecordingService.MIXING_ACTION, MixRecordingService.MIXING_STATUS_EXTRA, MixRecordingService.MIXING_STATUS_ERROR);
        assertEquals(main.getString(R.string.error_a_problem_occurred), latestDialogTitle(R.id.confirm_title_text_view));
        assertEquals("Mixing Error", ShadowToast.getTextOfLatestToast());
        assertFalse(model.isMixingServiceRunning);
        // While ffmpegMixingFailed is true, the retry button mixes again rather than uploading.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_agree).performClick();
        assertEquals(MixRecordingService.class.getName(), startedService());

        // The mix succeeded and its upload started (consuming isMixingComplete), then failed.
        RecorderModel.getInstance().ffmpegMixingFailed = false;
        model.isUploadServiceRunning = true;
        broadcast(FileUploadService.UPLOAD_ACTION, FileUploadService.UPLOAD_STATUS_EXTRA, FileUploadService.UPLOAD_STATUS_ERROR);
        assertEquals(main.getString(R.string.error_a_problem_occurred), latestDialogTitle(R.id.confirm_title_text_view));
        assertFalse(model.isUploadServiceRunning);
        // With ffmpegMixingFailed false, the same retry button sends the mix to the upload service
        // instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_agree).performClick();
        assertEquals(FileUploadService.class.getName(), startedService());
    }

    @Test
    public void cancelStopsMixingAndUpload() {
        model.isMixingServiceRunning = true;
        model.isUploadServiceRunning = true;
        // Cancel clears both running flags. After that, a complete status starts nothing, even
        // with isMixingComplete set.
        main.cancelRecordingProcessing();
        assertFalse(model.isMixingServiceRunning);
        assertFalse(model.isUploadServiceRunning);
        MixRecordingService.isMixingComplete = true;
        broadcast(MixRecordingService.MIXING_ACTION, MixRecordingService.MIXING_STATUS_EXTRA, MixRecordingService.MIXING_STATUS_COMPLETE);
        assertEquals(null, startedService());

        // The next take's mix is uploaded again.
        main.mixRecording();
        assertEquals(MixRecordingService.class.getName(), startedService());
        MixRecordingService.isMixingComplete = true;
        broadcast(MixRecordingService.MIXING_ACTION, MixRecordingService.MIXING_STATUS_EXTRA, MixRecordingService.MIXING_STATUS_COMPLETE);
        assertEquals(FileUploadService.class.getName(), startedService());
    }

    @Test
    public void aRecordingReadyForUpdateIsNoErrorAndADestroyedActivityStopsListening() {
        model.isUploadServiceRunning = true;
        // UploadStatus is an inner class, so it needs an enclosing receiver instance. The status
        // goes straight to the observable rather than through a broadcast.
        FileUploadReceiverObservable.getInstance().updateValue(new FileUploadStatusReceiver().new UploadStatus(FileUploadService.UPLOAD_READY_TO_UPDATE));
        assertTrue(main.isRecordingReadyForUpdate);
        assertEquals(null, latestDialogTitle(R.id.confirm_title_text_view));
        assertTrue(model.isUploadServiceRunning);

        // setUp removed every earlier observer, so once this activity is destroyed, both
        // observables must be left with none.
        controller.pause().stop().destroy();
        assertEquals(0, MixingReceiverObservable.getInstance().countObservers());
        assertEquals(0, FileUploadReceiverObservable.getInstance().countObservers());
    }

    @Test
    public void serviceRunningDialogFromAModuleThreadShowsOnTheUiThread() throws InterruptedException {
        // The dialog is requested from a plain thread. It can only be shown on the main thread,
        // which runs the posted work when the looper is idled after the join.
        Thread moduleThread = new Thread(() -> main.showServiceRunningInfoDialog("mixing"));
        moduleThread.start();
        moduleThread.join();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.warning), latestDialogTitle(R.id.dialog_info_title));
    }
}
