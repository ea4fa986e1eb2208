/*
 * Turns the mixing service's local broadcasts into MixingStatus objects for observers and keeps
 * the progress notification in step. onReceive reads the status extra and dispatches to one
 * handler. Each handler publishes through the shared MixingReceiverObservable and updates or
 * removes the notification held in PlayerModel. The handlers read the current broadcast from
 * intentInstance, so onReceive must set it first.
 */
package com.beltavia.karaoke.recording.processing;

import com.beltavia.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltavia.common.PlayerModel;
import com.beltavia.karaoke.recording.other.RecorderModel;

public class MixingStatusReceiver extends BroadcastReceiver {
    private static final String TAG = "mixingStatusReceiver";
    PlayerModel playerModel = PlayerModel.getInstance();
    private String mixingDesc;
    private String completeDesc;
    private Intent intentInstance;

    private void handleMixingComplete() {
        MixingStatus completeStatus = new MixingStatus(MixRecordingService.MIXING_STATUS_COMPLETE);
        completeStatus.progressStage = MixRecordingService.PROGRESS_STAGE_FFMPEG;
        completeStatus.currentProgress = 100;
        completeStatus.totalProgress = MixRecordingService.TOTAL_PROGRESS;
        // Reported as stage FFMPEG at 100 with a total of 400, i.e. the full bar, whatever stage
        // the service last reached.
        MixingReceiverObservable.getInstance().updateValue(completeStatus);

        playerModel.mixingNotification.setProgress(MixRecordingService.TOTAL_PROGRESS, MixRecordingService.TOTAL_PROGRESS, false);
        playerModel.mixingNotification.setContentText(completeDesc);
        playerModel.notificationManager.notify("ISING_PLAYER_MIXING_NOTIFICATION", 1, playerModel.mixingNotification.build());
        // The full-bar update is posted and then cancelled straight away, leaving no mixing
        // notification.
        playerModel.notificationManager.cancel("ISING_PLAYER_MIXING_NOTIFICATION", 1);
    }

    private void handleMixingError() {
        MixingStatus errorStatus = new MixingStatus(MixRecordingService.MIXING_STATUS_ERROR);
        MixingReceiverObservable.getInstance().updateValue(errorStatus);
        playerModel.notificationManager.cancel("ISING_PLAYER_MIXING_NOTIFICATION", 1);
    }

    private void handleMixingProgress() {
        // A broadcast with no stage counts as the last stage, e.g. no stage and a value of 50
        // gives 350 of 400.
        int progressStage = intentInstance.getIntExtra(MixRecordingService.PROGRESS_STAGE_EXTRA, MixRecordingService.PROGRESS_STAGE_FFMPEG);
        int currentTotalProgress = progressStage * 100;
        int currentProgress = intentInstance.getIntExtra(MixRecordingService.PROGRESS_VALUE_EXTRA, 0);
        currentTotalProgress += currentProgress;
        // The progress is indeterminate only during the muxing stage.
        boolean indeterminate = (progressStage == MixRecordingService.PROGRESS_STAGE_MUXING);
        playerModel.mixingNotification.setProgress(MixRecordingService.TOTAL_PROGRESS, currentTotalProgress, indeterminate);
        String mixingDescString = "";

        // Each of the four known stages shows the same progress text; any other stage value leaves
        // the text empty.
        switch (progressStage) {
            case MixRecordingService.PROGRESS_STAGE_FFMPEG:
            case MixRecordingService.PROGRESS_STAGE_MIXING:
            case MixRecordingService.PROGRESS_STAGE_MUXING:
            case MixRecordingService.PROGRESS_STAGE_ENCODING:
                mixingDescString = mixingDesc;
                break;
        }
        playerModel.mixingNotification.setContentText(mixingDescString);
        playerModel.notificationManager.notify("ISING_PLAYER_MIXING_NOTIFICATION", 1, playerModel.mixingNotification.build());
        MixingStatus status = new MixingStatus(MixRecordingService.MIXING_STATUS_PROGRESS);
        status.progressStage = progressStage;
        status.currentProgress = currentProgress;
        status.totalProgress = MixRecordingService.TOTAL_PROGRESS;
        // currentProgress holds the value within the stage, not the running total, so observers
        // combine it with the stage themselves.
        MixingReceiverObservable.getInstance().updateValue(status);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept so the private handlers can read the stage and value of this broadcast.
        intentInstance = intent;
        // Both strings are loaded on the first broadcast this receiver instance sees and reused
        // after that.
        if (mixingDesc == null) {
            mixingDesc = context.getString(R.string.mixing_progress_description);
            completeDesc = context.getString(R.string.mixing_complete_description);
        }
        String mixingStatus = intent.getStringExtra(MixRecordingService.MIXING_STATUS_EXTRA);
        // Every broadcast must carry the status extra, because switching on a null String throws
        // NullPointerException; unknown statuses are ignored.
        switch (mixingStatus) {
            case MixRecordingService.MIXING_STATUS_PROGRESS:
                handleMixingProgress();
                break;
            case MixRecordingService.MIXING_STATUS_COMPLETE: {
                handleMixingComplete();
                RecorderModel model = RecorderModel.getInstance();
                // Set only after observers have been told of completion.
                model.hasMixingFinished = true;
            }
            break;
            case MixRecordingService.MIXING_STATUS_ERROR:
                handleMixingError();
                break;
        }
    }

    /**
     * An inner class rather than a static one, so each instance belongs to a receiver; it is
     * created only inside the handlers here.
     */
    public class MixingStatus {
        public int currentProgress;
        public int totalProgress;
        public int progressStage;
        public String status;

        public MixingStatus(String status) {
            this.status = status;
        }
    }


}
