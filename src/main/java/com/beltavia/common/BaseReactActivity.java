/*
 * Hosts React content and drives the mix-then-upload flow for a recording. mixRecording posts a
 * progress notification and starts MixRecordingService. update then receives mixing and upload
 * status objects from the two observables this activity joins in onCreate, and it chains a
 * completed mix into startUpload. Running state lives in the PlayerModel and RecorderModel
 * singletons and in MixRecordingService.isMixingComplete, which the steps read and clear, while
 * the local-broadcast receivers exist only between onResume and onPause. Errors lead to a retry
 * dialog, and a mix that finished while the activity was away is offered for upload on the next
 * resume.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.ReactActivity;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.processing.FileUploadReceiverObservable;
import com.beltavia.karaoke.recording.processing.FileUploadService;
import com.beltavia.karaoke.recording.processing.FileUploadStatusReceiver;
import com.beltavia.karaoke.recording.processing.MixRecordingService;
import com.beltavia.karaoke.recording.processing.MixingReceiverObservable;
import com.beltavia.karaoke.recording.processing.MixingStatusReceiver;

import java.util.Observable;
import java.util.Observer;

public class BaseReactActivity extends ReactActivity implements Observer {

    private String TAG = "BaseActivity";
    private Intent mixingService;
    /**
     * Created on the first resume and then reused, so the unregister call in onPause removes the
     * same instance that was registered.
     */
    private MixingStatusReceiver mixingStatusReceiver;

    /**
     * Built once in onCreate and reused by every startUpload call.
     */
    private Intent uploadIntent;
    private FileUploadStatusReceiver uploadStatusReceiver;

    /**
     * Set by cancelRecordingProcessing and cleared by mixRecording. While it is true, neither a
     * completed mix nor startUpload launches the upload service.
     */
    public boolean isUploadCanceled = false;
    /**
     * Set when the upload reports UPLOAD_READY_TO_UPDATE and written into the saved state bundle;
     * nothing in this class clears it.
     */
    public boolean isRecordingReadyForUpdate = false;

    private void initAnalytics() {
    }

    /**
     * Registers on the in-process local broadcast manager for MixRecordingService.MIXING_ACTION
     * only, so mixing statuses broadcast by other apps never arrive here.
     */
    private void registerMixingReceiver() {
        IntentFilter intentFilter = new IntentFilter(MixRecordingService.MIXING_ACTION);

        if (mixingStatusReceiver == null) {
            mixingStatusReceiver = new MixingStatusReceiver();
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(mixingStatusReceiver, intentFilter);
    }

    private void registerUploadReceiver() {
        IntentFilter intentFilter = new IntentFilter(FileUploadService.UPLOAD_ACTION);

        if (uploadStatusReceiver == null) {
            uploadStatusReceiver = new FileUploadStatusReceiver();
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(uploadStatusReceiver, intentFilter);
    }

    /**
     * Always follows the registration done in onResume, so the receiver field is already set when
     * this runs.
     */
    private void unregisterMixingReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mixingStatusReceiver);
    }

    private void unregisterUploadReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadStatusReceiver);
    }

    /**
     * Sets the cancel flag first, so a mix that completes afterwards does not start an upload. It
     * then stops whichever service the PlayerModel flags report as running and clears the waiting
     * flag on RecorderModel.
     */
    public void cancelRecordingProcessing() {

        isUploadCanceled = true;

        if (PlayerModel.getInstance().isMixingServiceRunning) {
            MixRecordingService.cancelMixing();

            PlayerModel.getInstance().isMixingServiceRunning = false;
            RecorderModel.getInstance().isWaitingForUpdate = false;
        }

        // Cancelling an upload also clears the mixing flag, so both flags read idle afterwards.
        if (PlayerModel.getInstance().isUploadServiceRunning) {
            FileUploadService.cancelUpload();

            PlayerModel.getInstance().isMixingServiceRunning = false;
            RecorderModel.getInstance().isWaitingForUpdate = false;
            PlayerModel.getInstance().isUploadServiceRunning = false;
        }
    }

    /**
     * Clears any earlier cancellation and stores the notification manager and builder on
     * PlayerModel, so later code can reach the same notification. It then starts the mixing
     * service.
     */
    public void mixRecording() {
        isUploadCanceled = false;
        PlayerModel playerModel = PlayerModel.getInstance();
        RecorderModel recorderModel = RecorderModel.getInstance();

        playerModel.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        playerModel.mixingNotification = new NotificationCompat.Builder(this, "ISingNotificationAll")
                .setContentTitle(getString(R.string.mixing_player_title))
                .setContentText(getString(R.string.file_upload_content_text))
                .setSmallIcon(R.drawable.ic_ising_logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_ising));

        playerModel.mixingNotification.setColor(getResources().getColor(R.color.iSingBlueColor));
        // Sets a determinate bar with maximum 300 at position 0. The tag and id 1 passed to notify
        // must match the cancel call in onResume for that call to remove this notification.
        playerModel.mixingNotification.setProgress(300, 0, false);
        playerModel.notificationManager.notify("ISING_PLAYER_MIXING_NOTIFICATION", 1, playerModel.mixingNotification.build());

        mixingService = new Intent(this, MixRecordingService.class);
        startService(mixingService);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the framework restores nothing from the
        // bundle, so the two flags written in onSaveInstanceState are not read back here.
        super.onCreate(null);
        // Observer registration lasts from onCreate to onDestroy, while the broadcast receivers
        // are registered only from onResume to onPause.
        MixingReceiverObservable.getInstance().addObserver(this);
        FileUploadReceiverObservable.getInstance().addObserver(this);

        uploadIntent = new Intent(this, FileUploadService.class);

        initAnalytics();
    }

    @Override
    protected void onDestroy() {
        MixingReceiverObservable.getInstance().deleteObserver(this);
        FileUploadReceiverObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterMixingReceiver();
        unregisterUploadReceiver();
        // Hands NetworkChangeReceiver null while paused, matching the setActivity(this) call in
        // onResume, and stops preview playback through exoStop.
        NetworkChangeReceiver.setActivity(null);
        PreviewMediaPlayer.getInstance(this).exoStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerMixingReceiver();
        registerUploadReceiver();
        NetworkChangeReceiver.setActivity(this);
        //Pokazujemy dialog tylko jeśli mixing jest zakończony a upload nie jest wystartowany

        if (MixRecordingService.isMixingComplete && !PlayerModel.getInstance().isUploadServiceRunning) {
            // Removes the mixing progress notification using the tag and id posted in mixRecording
            // before the upload dialog is offered. The null check covers the case where no
            // notification manager has been stored yet.
            if (PlayerModel.getInstance().notificationManager != null)
                PlayerModel.getInstance().notificationManager.cancel("ISING_PLAYER_MIXING_NOTIFICATION", 1);
            showUploadConfirmDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_UPLOAD_CANCELED", isUploadCanceled);
        outState.putBoolean("IS_RECORDING_READY_FOR_UPDATE", isRecordingReadyForUpdate);
    }

    //region Komunikacja o postępie mixingu i uploadu

    private void handleMixingComplete() {
        // A completed mix goes straight to startUpload unless the user cancelled. startUpload
        // repeats this check together with the isMixingComplete check.
        if (!isUploadCanceled) {
            startUpload();
        }
    }

    /**
     * Clears the mixing flag before posting to the UI thread. A second MIXING_STATUS_ERROR
     * arriving meanwhile then fails the isMixingServiceRunning check in update, so only one dialog
     * appears.
     */
    private void handleMixingError() {
        Log.w(TAG, "handleMixingError: ");
        PlayerModel.getInstance().isMixingServiceRunning = false;
        runOnUiThread(new Runnable() {
            public void run() {
                showRecordingErrorDialog();
                Toast.makeText(BaseReactActivity.this,"Mixing Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Retry mixes the take again when the mix failed; otherwise the finished mix is still there and
     * goes through startUpload again, which still requires no cancellation.
     */
    public void showRecordingErrorDialog() {
        // Constructing the ConfirmDialog shows it, because its init calls config and config calls
        // show, unless the activity is finishing; there is no separate show call.
        new ConfirmDialog(this,
                getString(R.string.error_a_problem_occurred),
                getString(R.string.file_upload_error_text2),
                getString(R.string.retry),
                getString(R.string.cancel),
                new ConfirmDialog.IConfirmDialogCallback() {
                    @Override
                    public void agreeClicked() {
                        if (RecorderModel.getInstance().ffmpegMixingFailed) {
                            mixRecording();
                        } else {
                            // Setting isMixingComplete is what lets startUpload pass its guard.
                            // startUpload cleared the flag when the failed upload began, so
                            // without this line the retry would do nothing.
                            MixRecordingService.isMixingComplete = true;
                            startUpload();
                        }
                    }

                    @Override
                    public void cancelClicked() {
                    }
                }
        );
    }

    //endregion

    /**
     * Callers may be on a module thread, so the dialog is built on the UI thread.
     */
    public void showServiceRunningInfoDialog(String mixingOrUpload) {
        runOnUiThread(() -> new InfoDialog(this,
                getString(R.string.warning),
                getString(R.string.mixing_running_info) + mixingOrUpload,
                getString(R.string.ok),
                false
        ));
    }

    /**
     * Reached from onResume when a mix has finished and no upload is running. Confirming calls
     * startUpload, and dismissing clears both running flags and isMixingComplete, so the finished
     * mix is not offered again on later resumes.
     */
    protected void showUploadConfirmDialog() {
        InfoDialog infoDialog = new InfoDialog(this,
                getString(R.string.warning),
                getString(R.string.mixing_complete_confirmation),
                getString(R.string.upload),
                true,
                new InfoDialog.IInfoDialogCallback() {
                    @Override
                    public void confirmClicked() {
                        startUpload();
                    }

                    @Override
                    public void dialogCanceled() {
                        PlayerModel.getInstance().isUploadServiceRunning = false;
                        PlayerModel.getInstance().isMixingServiceRunning = false;
                        MixRecordingService.isMixingComplete = false;
                    }
                });
    }

    /**
     * Clears isMixingComplete before starting, so a second call for the same mix fails the guard.
     * For example, if completion handling in update has already started the upload, a later
     * confirm in the upload dialog finds isMixingComplete false and does nothing.
     */
    protected void startUpload() {
        if (!isUploadCanceled && MixRecordingService.isMixingComplete) {
            MixRecordingService.isMixingComplete = false;
            PlayerModel.getInstance().isMixingServiceRunning = false;

            //Nie uruchamiamy sobie uploadu, jeśli już jeden jest wystartowany
            if (!PlayerModel.getInstance().isUploadServiceRunning) {
                startService(uploadIntent);
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // MixingStatus objects are handled by their status. Any other argument is cast to
        // UploadStatus, so an unrelated object passed to update throws ClassCastException.
        if (arg instanceof MixingStatusReceiver.MixingStatus) {
            switch (((MixingStatusReceiver.MixingStatus) arg).status) {
                case MixRecordingService.MIXING_STATUS_PROGRESS:
                    // The first progress status marks the mix as running, and the error case below
                    // needs that mark before it reacts.
                    if (!PlayerModel.getInstance().isMixingServiceRunning) {
                        PlayerModel.getInstance().isMixingServiceRunning = true;
                    }
                    break;
                case MixRecordingService.MIXING_STATUS_COMPLETE:
                    //Ignorujemy status mixingu complete jeśli upload jest w trakcie
                    if (!PlayerModel.getInstance().isUploadServiceRunning) {
                        handleMixingComplete();
                    }
                    break;
                case MixRecordingService.MIXING_STATUS_ERROR:
                    // An error that arrives with no earlier progress status, or after
                    // handleMixingError has cleared the flag, is ignored.
                    if (PlayerModel.getInstance().isMixingServiceRunning) {
                        handleMixingError();
                    }
                    break;
            }
        } else {
            FileUploadStatusReceiver.UploadStatus uploadStatus = ((FileUploadStatusReceiver.UploadStatus) arg);

            switch (uploadStatus.status) {
                case FileUploadService.UPLOAD_STATUS_PROGRESS:
                    // Progress may carry the recording created by the upload, and it is stored on
                    // RecorderModel as soon as it is present.
                    if (uploadStatus.uploadedRecording != null) {
                        RecorderModel.getInstance().setRecordedRecording(uploadStatus.uploadedRecording);
                    }
                    break;
                case FileUploadService.UPLOAD_READY_TO_UPDATE:
                    isRecordingReadyForUpdate = true;
                    break;
                case FileUploadService.UPLOAD_STATUS_ERROR:
                    // The retry dialog is skipped while the activity is finishing, but the running
                    // flags are cleared either way, so a later mix or upload can start.
                    if (!isFinishing()) {
                        showRecordingErrorDialog();
                    }
                    PlayerModel.getInstance().isUploadServiceRunning = false;
                    PlayerModel.getInstance().isMixingServiceRunning = false;
                    break;
                case FileUploadService.UPLOAD_STATUS_COMPLETE:
                    // Completion clears the flags only if an upload is marked running; otherwise
                    // it changes nothing.
                    if (PlayerModel.getInstance().isUploadServiceRunning) {
                        PlayerModel.getInstance().isUploadServiceRunning = false;
                        PlayerModel.getInstance().isMixingServiceRunning = false;
                    }
                    break;
            }
        }
    }
}
