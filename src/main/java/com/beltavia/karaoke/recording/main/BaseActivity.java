/*
 * Base activity that follows a recording through mixing and then upload, reacting to status
 * objects from two shared observables. It joins both observables in onCreate and leaves them in
 * onDestroy, but registers its two local broadcast receivers only between onResume and onPause.
 * Most state lives in the PlayerModel and RecorderModel singletons and the static
 * MixRecordingService.isMixingComplete, plus this activity's isUploadCanceled gate. mixRecording()
 * posts a progress notification and starts mixing. A finished mix leads to startUpload(), which
 * starts the upload service once per mix, and cancelRecordingProcessing() blocks that until the
 * next mixRecording().
 */
package com.beltavia.karaoke.recording.main;

import com.beltavia.R;

import android.app.NotificationManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.beltavia.common.ConfirmDialog;
import com.beltavia.common.InfoDialog;
import com.beltavia.common.NetworkChangeReceiver;
import com.beltavia.common.PlayerModel;
import com.beltavia.common.PreviewMediaPlayer;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.processing.FileUploadReceiverObservable;
import com.beltavia.karaoke.recording.processing.FileUploadService;
import com.beltavia.karaoke.recording.processing.FileUploadStatusReceiver;
import com.beltavia.karaoke.recording.processing.MixRecordingService;
import com.beltavia.karaoke.recording.processing.MixingReceiverObservable;
import com.beltavia.karaoke.recording.processing.MixingStatusReceiver;

import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends AppCompatActivity implements Observer {

    // Properties
    private String TAG = "BaseActivity";

    // Receivers
    private MixingStatusReceiver mixingStatusReceiver;
    private FileUploadStatusReceiver uploadStatusReceiver;

    // Services
    private Intent mixingService;
    /**
     * Built once in onCreate and reused by every startUpload() call. mixingService, by contrast,
     * is rebuilt on each mixRecording().
     */
    private Intent uploadIntent;

    // Flags
    public boolean isUploadCanceled = false;
    /**
     * update() sets this on an UPLOAD_READY_TO_UPDATE status. The flag before it is the upload
     * gate: cancelRecordingProcessing() sets it, mixRecording() clears it, and while it is true
     * startUpload() does nothing.
     */
    public boolean isRecordingReadyForUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Joining here and leaving in onDestroy lets update() receive statuses for the activity's
        // whole life. java.util.Observable keeps a reference to each observer until deleteObserver
        // is called.
        MixingReceiverObservable.getInstance().addObserver(this);
        FileUploadReceiverObservable.getInstance().addObserver(this);

        uploadIntent = new Intent(this, FileUploadService.class);

        initAnalytics();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        MixingReceiverObservable.getInstance().deleteObserver(this);
        FileUploadReceiverObservable.getInstance().deleteObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both receivers are non-null here because onResume, which creates them, runs before every
        // onPause.
        unregisterMixingReceiver();
        unregisterUploadReceiver();
        NetworkChangeReceiver.setActivity(null);

        PreviewMediaPlayer.getInstance(this).exoStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        registerMixingReceiver();
        registerUploadReceiver();
        NetworkChangeReceiver.setActivity(this);

        // A mix that finished while no upload is running ends up here. The notification that
        // mixRecording() posted under the same tag and id 1 is removed, then the upload is
        // offered; SaveActivity starts it without asking.
        if (MixRecordingService.isMixingComplete && !PlayerModel.getInstance().isUploadServiceRunning) {

            if (PlayerModel.getInstance().notificationManager != null) {
                PlayerModel.getInstance().notificationManager.cancel("ISING_PLAYER_MIXING_NOTIFICATION", 1);
            }
            showUploadConfirmDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("IS_UPLOAD_CANCELED", isUploadCanceled);
        outState.putBoolean("IS_RECORDING_READY_FOR_UPDATE", isRecordingReadyForUpdate);
    }

    // Cancel recording processing (Mixing or upload)
    public void cancelRecordingProcessing() {
        // The gate is set first, so a MIXING_STATUS_COMPLETE that arrives after this call no
        // longer starts an upload.
        isUploadCanceled = true;

        // Each branch cancels only the service whose running flag is set and then clears the
        // flags, so update() stops treating that service as running. If neither flag is set, only
        // the gate changes.
        if (PlayerModel.getInstance().isMixingServiceRunning) {
            // Cancel mixing
            MixRecordingService.cancelMixing();
            PlayerModel.getInstance().isMixingServiceRunning = false;
            RecorderModel.getInstance().isWaitingForUpdate = false;
        }

        if (PlayerModel.getInstance().isUploadServiceRunning) {
            // Cancel upload
            FileUploadService.cancelUpload();
            PlayerModel.getInstance().isMixingServiceRunning = false;
            RecorderModel.getInstance().isWaitingForUpdate = false;
            PlayerModel.getInstance().isUploadServiceRunning = false;
        }
    }

    private void initAnalytics() {
    }

    private void registerMixingReceiver() {
        // The receiver is created once and registered again with LocalBroadcastManager on every
        // resume, matching MIXING_ACTION only.
        IntentFilter mixingFilter = new IntentFilter(MixRecordingService.MIXING_ACTION);
        if (mixingStatusReceiver == null) mixingStatusReceiver = new MixingStatusReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(mixingStatusReceiver, mixingFilter);
    }

    private void registerUploadReceiver() {
        IntentFilter uploadFilter = new IntentFilter(FileUploadService.UPLOAD_ACTION);

        if (uploadStatusReceiver == null) uploadStatusReceiver = new FileUploadStatusReceiver();

        LocalBroadcastManager.getInstance(this).registerReceiver(uploadStatusReceiver, uploadFilter);
    }

    private void unregisterMixingReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mixingStatusReceiver);
    }

    private void unregisterUploadReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadStatusReceiver);
    }

    private void handleMixingError() {
        Log.w(TAG, "handleMixingError: ");
        // The running flag is cleared first, so a repeated MIXING_STATUS_ERROR is a no-op:
        // update() handles errors only while that flag is set.
        PlayerModel.getInstance().isMixingServiceRunning = false;

        // runOnUiThread runs the block at once on the main thread and posts it there from any
        // other thread, so the dialog and toast are always created on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRecordingErrorDialog();
                Toast.makeText(BaseActivity.this, "Mixing Error", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void handleMixingComplete() {
        // Unless the user cancelled, this hands over to startUpload(), which still needs
        // MixRecordingService.isMixingComplete to be set.
        if (!isUploadCanceled) {
            startUpload();
        }
    }

    // Handle mixing and upload status updates
    @Override
    public void update(Observable observable, Object o) {
        // Mixing statuses are recognised by type. Every other argument is cast to UploadStatus, so
        // only these two payload kinds are expected.
        if (o instanceof MixingStatusReceiver.MixingStatus) {
            MixingStatusReceiver.MixingStatus status = (MixingStatusReceiver.MixingStatus) o;
            switch (status.status) {
                case MixRecordingService.MIXING_STATUS_PROGRESS:
                    // A progress status marks mixing as running, which is what later lets an ERROR
                    // status be handled.
                    if (!PlayerModel.getInstance().isMixingServiceRunning) {
                        PlayerModel.getInstance().isMixingServiceRunning = true;
                    }
                    break;
                case MixRecordingService.MIXING_STATUS_COMPLETE:
                    // A completion is ignored while an upload is already running, so a repeated
                    // COMPLETE does not start a second upload.
                    if (!PlayerModel.getInstance().isUploadServiceRunning) {
                        handleMixingComplete();
                    }
                    break;
                case MixRecordingService.MIXING_STATUS_ERROR:
                    // Errors that arrive after cancelRecordingProcessing() or an earlier error
                    // cleared the flag are dropped.
                    if (PlayerModel.getInstance().isMixingServiceRunning) {
                        handleMixingError();
                    }
                    break;
                default:
                    break;
            }
        } else {
            FileUploadStatusReceiver.UploadStatus status = (FileUploadStatusReceiver.UploadStatus) o;
            switch (status.status) {
                case FileUploadService.UPLOAD_READY_TO_UPDATE:
                    isRecordingReadyForUpdate = true;
                    break;
                case FileUploadService.UPLOAD_STATUS_ERROR:
                    // The dialog is skipped while the activity is finishing, but both running
                    // flags are reset in every case.
                    if (!isFinishing())
                        showRecordingErrorDialog();
                    PlayerModel.getInstance().isUploadServiceRunning = false;
                    PlayerModel.getInstance().isMixingServiceRunning = false;
                    break;
                case FileUploadService.UPLOAD_STATUS_COMPLETE:
                    if (PlayerModel.getInstance().isUploadServiceRunning) {
                        PlayerModel.getInstance().isUploadServiceRunning = false;
                        PlayerModel.getInstance().isMixingServiceRunning = false;
                    }
                    break;
                case FileUploadService.UPLOAD_STATUS_PROGRESS:
                    if (status.uploadedRecording != null)
                        RecorderModel.getInstance().setRecordedRecording(status.uploadedRecording);
                default:
                    break;
            }
        }
    }

    // Show generic recording error confirm dialog
    public void showRecordingErrorDialog() {
        // Confirm mixes again after a failed mix; otherwise the finished mix is still there and is
        // sent again through startUpload(), which does nothing if the upload was cancelled.
        new ConfirmDialog(this, getString(R.string.custom_error_title), getString(R.string.recording_error_message), getString(R.string.recording_error_confirm), getString(R.string.recording_error_decline), new ConfirmDialog.IConfirmDialogCallback() {
            @Override
            public void agreeClicked() {
                if (RecorderModel.getInstance().ffmpegMixingFailed) {
                    mixRecording();
                } else {
                    // startUpload() acts only while isMixingComplete is true, so the flag is set
                    // again before the existing mix is uploaded again.
                    MixRecordingService.isMixingComplete = true;
                    startUpload();
                }
            }

            @Override
            public void cancelClicked() {
                // do nothing
            }
        });
    }

    // Show service running error Message
    public void showServiceRunningInfoDialog() {
        new InfoDialog(this, getString(R.string.recording_service_running_title), getString(R.string.recording_service_running_message), getString(R.string.recording_confirm), false);
    }

    // Show upload audio file dialog
    protected void showUploadConfirmDialog() {
        new InfoDialog(this, getString(R.string.recording_service_running_title), getString(R.string.recording_upload_proposition), getString(R.string.uploading), true, new InfoDialog.IInfoDialogCallback() {
            @Override
            public void confirmClicked() {
                // Confirming still passes through startUpload()'s checks on the gate, the
                // completed mix and the running upload.
                startUpload();
            }

            @Override
            public void dialogCanceled() {
                // reset service flags
                PlayerModel.getInstance().isUploadServiceRunning = false;
                PlayerModel.getInstance().isMixingServiceRunning = false;
                // Clearing isMixingComplete keeps onResume from offering the same upload again
                // after the dialog is dismissed.
                MixRecordingService.isMixingComplete = false;
            }
        });
    }

    // Start uploading service
    protected void startUpload() {

        // Example: after a mix finishes, isMixingComplete is true. The first call clears it and
        // starts FileUploadService. A second call, say from onResume, finds it false and does
        // nothing. The flag is cleared even when an upload is already running, in which case no
        // new service starts.
        if (!isUploadCanceled) {
            if (MixRecordingService.isMixingComplete) {

                MixRecordingService.isMixingComplete = false;
                PlayerModel.getInstance().isMixingServiceRunning = false;

                if (!PlayerModel.getInstance().isUploadServiceRunning) {
                    startService(uploadIntent);
                }
            }
        }
    }

    // Start mixing recording
    public void mixRecording() {
        // Reopening the gate lets the completion of this new mix start an upload.
        isUploadCanceled = false;
        PlayerModel pm = PlayerModel.getInstance();
        RecorderModel.getInstance();

        pm.notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        pm.mixingNotification = new NotificationCompat.Builder(this, "ISingNotificationAll");

        pm.mixingNotification.setContentTitle(getString(R.string.mixing_recording_processing))
                .setContentText(getString(R.string.mixing_recording_processing_description))
                .setSmallIcon(R.drawable.ic_mix_vector)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_notification_logo));
        pm.mixingNotification.setColor(getResources().getColor(R.color.color_interphase_blue));
        pm.mixingNotification.setProgress(300, 0, false);

        // The notification is posted under the tag and id 1 that onResume cancels later. The
        // manager and builder are kept in the PlayerModel singleton, not in the activity.
        pm.notificationManager.notify("ISING_PLAYER_MIXING_NOTIFICATION", 1, pm.mixingNotification.build());

        // start mixing service
        mixingService = new Intent(this, MixRecordingService.class);
        startService(mixingService);
    }
}
