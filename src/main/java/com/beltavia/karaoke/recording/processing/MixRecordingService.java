/*
 * Runs a recording mix on a background worker and reports its progress and outcome to the rest of
 * the app. onHandleIntent hooks the shared AudioMixManager's progress and finish callbacks to this
 * service and starts processing. Each progress value becomes a notification update plus a local
 * broadcast on MIXING_ACTION. The finish callback broadcasts either an error or a completion
 * status, then stops the service. Progress is split into four stages of 100 points each, so the
 * notification bar runs up to TOTAL_PROGRESS, and the static cancelMixing lets callers outside the
 * service clear PlayerModel's running flag and cancel the mix.
 */
package com.beltavia.karaoke.recording.processing;

import com.beltavia.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.IntentService;
import android.content.Intent;

import com.beltavia.common.PlayerModel;
import com.beltavia.karaoke.recording.other.FileManager;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.other.SizeCompat;

import kotlin.Unit;

public class MixRecordingService extends IntentService {
    public static final String MIXING_ACTION = "pl.ising.player.fetchDataService.action.MIXING_ACTION";
    public static final String MIXING_STATUS_EXTRA = "pl.ising.player.fetchDataService.action.MIXING_STATUS_EXTRA";
    public static final String MIXING_STATUS_PROGRESS = "mixingStatusProgress";
    public static final String MIXING_STATUS_COMPLETE = "mixingStatusComplete";
    public static final String MIXING_STATUS_ERROR = "mixingStatusError";
    public static boolean isMixingComplete = false;
    public static final String PROGRESS_STAGE_EXTRA = "progressStageExtra";
    public static final String PROGRESS_VALUE_EXTRA = "progressValueExtra";
    public static final int PROGRESS_STAGE_MIXING = 0;
    public static final int PROGRESS_STAGE_ENCODING = 1;
    public static final int PROGRESS_STAGE_MUXING = 2;
    public static final int PROGRESS_STAGE_FFMPEG = 3;
    /**
     * Four stages, numbered 0 to 3, at 100 points each; this is the maximum of the notification
     * bar.
     */
    public static final int TOTAL_PROGRESS = 400;
    private static final String TAG = "ProcessTag";
    /**
     * Static: cancelMixing clears it and onHandleIntent sets it back to true. Nothing reads it;
     * a cancel reaches the running mix through mixManager.cancel().
     */
    private static boolean shouldContinue = true;
    /**
     * Static, so one manager is shared by every service instance and can be reached from the
     * static cancelMixing.
     */
    private static AudioMixManager mixManager = new AudioMixManager();
    private RecorderModel recorderModel = RecorderModel.getInstance();
    private Intent serviceIntent;
    private Intent localIntent;
    private TrackMixer trackMixer;
    private String muxedRecordingFilePath;
    private String ffmpegProcessedRecordingPath;

    public MixRecordingService() {
        super("MixRecordingService");
    }

    /**
     * Synchronized on the class, so concurrent cancel calls run one at a time; the running flag is
     * cleared before the manager is cancelled.
     */
    public static synchronized void cancelMixing() {
        PlayerModel playerModel = PlayerModel.getInstance();
        playerModel.isMixingServiceRunning = false;
        shouldContinue = false;
        mixManager.cancel();
    }

    private void cropVideo() {
        SizeCompat size = RecorderModel.getInstance().videoRecordingSize;
        if (size == null) {
            size = new SizeCompat(480, 480);
        }
        size.getWidth();
        size.getHeight();
    }

    private void addNotificationRecordingPlayAction() {
    }

    private void dispatchMixingStatusComplete() {
        localIntent = new Intent(MIXING_ACTION)
                .putExtra(MIXING_STATUS_EXTRA, MIXING_STATUS_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        addNotificationRecordingPlayAction();
        onMixerComplete();
    }

    /**
     * mixManager calls this when it finishes. A failed mix is reported as an error. The final path
     * is set before the complete status goes out, so receivers reacting to it can read the path.
     */
    private Unit onFinishMixing(Boolean success) {
        recorderModel.ffmpegMixingFailed = !success;
        if (!success) {
            localIntent = new Intent(MIXING_ACTION).putExtra(MIXING_STATUS_EXTRA, MIXING_STATUS_ERROR);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            onMixerError();
            return null;
        }
        RecorderModel.getInstance().setFinalRecordingPath(FileManager.Companion.getInstance().getFinalOutputPath());
        dispatchMixingStatusComplete();
        return null;
    }

    /**
     * Every progress value from the manager is reported as the mixing stage, so along this path
     * the bar only fills 0 to 100 of 400.
     */
    private Unit onProgressMixing(Integer progress) {
        updateServiceProgress(PROGRESS_STAGE_MIXING, progress);
        return null;
    }

    private void onMixerComplete() {
        PlayerModel playerModel = PlayerModel.getInstance();
        // Clears the same shared running flag that cancelMixing clears, and marks the mix complete
        // before the service stops.
        playerModel.isMixingServiceRunning = false;
        isMixingComplete = true;
        stopSelf();
    }

    private void onMixerError() {
        stopSelf();
    }

    /**
     * Removes the progress notification using the same tag and id 1 that the progress updates
     * post, cancels the track mixer if there is one, then stops the service.
     */
    private synchronized void stopMixService() {
        PlayerModel playerModel = PlayerModel.getInstance();
        if (playerModel.notificationManager != null)
            playerModel.notificationManager.cancel("ISING_PLAYER_MIXING_NOTIFICATION", 1);
        if (trackMixer != null)
            trackMixer.cancel();
        stopSelf();
    }

    private void updateNotificationProgress(int progressStage, int currentProgress) {
        // Stage offset plus progress within the stage, e.g. stage ENCODING (1) at 40 gives 140 of
        // 400.
        int overallProgress = progressStage * 100 + currentProgress;
        // A value of exactly 100 switches to the completion text at any stage, e.g. the mixing
        // stage at 100 already reads as complete.
        int mixingDescResId = currentProgress == 100 ? R.string.mixing_complete_description : R.string.mixing_progress_description;
        String contentText = getString(mixingDescResId);

        PlayerModel playerModel = PlayerModel.getInstance();
        playerModel.mixingNotification.setProgress(TOTAL_PROGRESS, overallProgress, false);
        playerModel.mixingNotification.setContentText(contentText);
        // Unlike stopMixService, this assumes PlayerModel's notification manager and builder are
        // already set.
        playerModel.notificationManager.notify("ISING_PLAYER_MIXING_NOTIFICATION", 1, playerModel.mixingNotification.build());
    }

    /**
     * The broadcast carries only the raw stage and value; receivers rebuild the overall number
     * themselves.
     */
    private void updateServiceProgress(int progressStage, int currentProgress) {
        localIntent = new Intent(MIXING_ACTION);
        localIntent.putExtra(MIXING_STATUS_EXTRA, MIXING_STATUS_PROGRESS);
        localIntent.putExtra(PROGRESS_STAGE_EXTRA, progressStage);
        localIntent.putExtra(PROGRESS_VALUE_EXTRA, currentProgress);
        updateNotificationProgress(progressStage, currentProgress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
    }

    @Override
    protected void onHandleIntent(Intent serviceIntent) {
        // Runs on the IntentService worker thread, one intent at a time; resetting shouldContinue
        // keeps an earlier cancel from carrying over.
        this.serviceIntent = serviceIntent;
        shouldContinue = true;

        boolean nullIntent = serviceIntent == null;
        if (!nullIntent) {
            // setup receives this service before the listeners are attached and processing starts;
            // a null intent leaves the manager untouched and starts no mix.
            mixManager.setup(this);
            mixManager.setOnFinishListener(this::onFinishMixing);
            mixManager.setOnProgressListener(this::onProgressMixing);
            mixManager.startProcessing();
        }
    }

    @Override
    public boolean stopService(Intent name) {
        // Removes this service's notification and mixer before delegating to the framework's
        // stopService with the given intent.
        stopMixService();
        return super.stopService(name);
    }
}
