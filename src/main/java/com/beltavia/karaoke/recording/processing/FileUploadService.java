/*
 * Runs a recording upload in the background and reports its progress as local broadcasts.
 * onHandleIntent builds an upload task from the file path, type, song id and delay held by
 * RecorderModel, then starts it on the main looper. The task reports back through the listener
 * methods here. Progress is scaled so the upload covers 0–60 and server-side processing covers
 * 60–100, and each step goes out as an UPLOAD_ACTION intent. After the upload, the stored
 * description, privacy and comment settings are sent to the server if present; otherwise the
 * recording is parked in RecorderModel. PlayerModel running flags are cleared on finish, error or
 * cancel.
 */
package com.beltavia.karaoke.recording.processing;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.beltavia.common.PlayerModel;
import com.beltavia.karaoke.recording.other.FileManager;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.other.Recording;

import java.io.File;

public class FileUploadService extends IntentService implements PostRecordingRequestListener, UpdateRecordingRequestListener {
    public static final String UPLOAD_ACTION = "pl.ising.player.fetchDataService.action.UPLOAD_ACTION";
    public static final String UPLOAD_STATUS_EXTRA = "pl.ising.player.fetchDataService.action.UPLOAD_STATUS_EXTRA";
    public static final String UPLOAD_PROGRESS_VALUE_EXTRA = "uploadProgressValueExtra";
    public static final String UPLOAD_STATUS_PROGRESS = "uploadStatusProgress";
    public static final String UPLOAD_STATUS_COMPLETE = "uploadStatusComplete";
    public static final String UPLOAD_STATUS_ERROR = "uploadStatusError";
    public static final String UPLOAD_READY_TO_UPDATE = "uploadStatusRecordingReadyUpdate";
    public static final int TOTAL_PROGRESS = 100;
    /**
     * Last percentage sent; error broadcasts reuse it, so the reported value stays where the
     * failure happened. It is static, so it outlives one service instance.
     */
    public static int lastUploadProgress;
    /**
     * Cleared by cancelUpload from any thread. While it is false, updateProgress cancels the task
     * instead of broadcasting. It is reset to true when a new intent is handled.
     */
    private static boolean shouldContinue = true;
    private UploadAsyncTask task;
    private UploadProcessingHelper uploadProcessingHelper;
    private String TAG = "ProcessTag";
    private Intent localIntent;
    private Intent serviceIntent;
    /**
     * Guards against starting a second upload task in the same service instance; only the error
     * callbacks reset it.
     */
    private boolean isTaskProceed = false;
    private Recording uploadedRecording;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public FileUploadService() {
        super("FileUploadService");
    }

    /**
     * Only flips flags; the running task is cancelled later, when the next progress update finds
     * shouldContinue false.
     */
    public static synchronized void cancelUpload() {
        PlayerModel.getInstance().isUploadServiceRunning = false;
        PlayerModel.getInstance().isMixingServiceRunning = false;
        shouldContinue = false;
    }

    private void startServerProcessing(final Recording postRecording) {
        PlayerModel.getInstance().isServerProcessingServiceRunning = true;
        uploadProcessingHelper.getProcessingProgress(postRecording.getId(), new UploadProcessingHelper.Listener() {
            @Override
            public void onFinished() {
                PlayerModel.getInstance().isServerProcessingServiceRunning = false;
                updateRecording(postRecording);
            }

            @Override
            public void onProgress(double progress) {
                // Server processing fills the last 40 points: progress 0.5 gives 60 + 20 = 80.
                lastUploadProgress = 60 + (int) (40 * progress);
                updateProgress(UPLOAD_STATUS_PROGRESS, lastUploadProgress, null);
            }
        });
    }

    private void updateProgress(String statusDescription, int currentProgress, Recording recording) {
        if (shouldContinue) {
            localIntent = new Intent(UPLOAD_ACTION);
            localIntent.putExtra(UPLOAD_STATUS_EXTRA, statusDescription);
            localIntent.putExtra(UPLOAD_PROGRESS_VALUE_EXTRA, currentProgress);
            if (recording != null)
                localIntent.putExtra("RECORDING", recording);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        } else {
            task.cancel(true);
        }
    }

    private void updateRecording(Recording uploadedRecording) {
        // With a description present and isReadyToFinish set, the stored privacy, description and
        // comment settings are copied onto the uploaded recording and sent at once. The result
        // arrives in updateRecordingRequestFinished or updateRecordingRequestFinishedWithError.
        if (RecorderModel.getInstance().getRecordedRecording().getDesc() != null && RecorderModel.getInstance().isReadyToFinish) {
            String description = RecorderModel.getInstance().getRecordedRecording().getDesc();
            int privacy = RecorderModel.getInstance().getRecordedRecording().getPrivacy();
            int allowComments = RecorderModel.getInstance().getRecordedRecording().getAllowComments();
            uploadedRecording.setPrivacy(privacy);
            uploadedRecording.setDesc(description);
            this.uploadedRecording = uploadedRecording;
            new PutUpdateRecordingTask(this, uploadedRecording.getId(), privacy, description, allowComments, this).execute();
        } else {
            // Otherwise the uploaded recording replaces the stored one, and isWaitingForUpdate
            // marks that the metadata update is still owed. No completion broadcast is sent on
            // this path.
            RecorderModel.getInstance().setRecordedRecording(uploadedRecording);
            RecorderModel.getInstance().getRecordedRecording().setId(uploadedRecording.getId());
            RecorderModel.getInstance().isWaitingForUpdate = true;
            this.uploadedRecording = uploadedRecording;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        serviceIntent = intent;
        // A new intent re-enables broadcasting after an earlier cancelUpload.
        shouldContinue = true;
        if (!isTaskProceed) {
            isTaskProceed = true;
            PlayerModel.getInstance().isUploadServiceRunning = true;
            File recordedFile = new File(RecorderModel.getInstance().getFinalRecordingPath());
            int fixerDelay = RecorderModel.getInstance().getFixerDelay();
            task = new UploadAsyncTask(
                    this,
                    recordedFile,
                    RecorderModel.getInstance().getType(),
                    RecorderModel.getInstance().getSongId(),
                    this,
                    new PostRecordingDataResponseThread(),
                    fixerDelay
            );
            uploadProcessingHelper = new UploadProcessingHelper(getApplicationContext());
            // execute is posted to the main looper instead of being called on the worker thread
            // that runs onHandleIntent.
            mHandler.post(() -> task.execute());
        }
    }

    @Override
    public void postRequestFinished(Recording recording) {
        PlayerModel.getInstance().isUploadServiceRunning = false;
        PlayerModel.getInstance().isMixingServiceRunning = false;
        // Only a media status of exactly "processing" starts polling through
        // UploadProcessingHelper before the metadata update. A null or any other status goes
        // straight to updateRecording.
        boolean isProcessing = recording.getMediaStatus() != null && recording.getMediaStatus().equals("processing");
        if (isProcessing) {
            startServerProcessing(recording);
        } else {
            updateRecording(recording);
        }
    }

    @Override
    public void postRequestFinishedWithError() {
        isTaskProceed = false;
        PlayerModel.getInstance().isUploadServiceRunning = false;
        PlayerModel.getInstance().isMixingServiceRunning = false;
        updateProgress(UPLOAD_STATUS_ERROR, lastUploadProgress, null);
    }

    @Override
    public void postRequestUploadProgressChange(int progress) {
        // Upload progress, taken as 0–100, is scaled into the first 60 points: 50 becomes 30.
        int currentProgress = (int) (progress * 0.6);
        lastUploadProgress = currentProgress;
        updateProgress(UPLOAD_STATUS_PROGRESS, currentProgress, null);
    }

    @Override
    public void requestFailure() {
        isTaskProceed = false;
        PlayerModel.getInstance().isUploadServiceRunning = false;
        PlayerModel.getInstance().isMixingServiceRunning = false;
        updateProgress(UPLOAD_STATUS_ERROR, lastUploadProgress, null);
        // Unlike postRequestFinishedWithError, this failure path also stops the service.
        this.stopSelf();
    }

    @Override
    public void responseParseException() {
        isTaskProceed = false;
        PlayerModel.getInstance().isUploadServiceRunning = false;
        PlayerModel.getInstance().isMixingServiceRunning = false;
        updateProgress(UPLOAD_STATUS_ERROR, lastUploadProgress, null);
        this.stopSelf();
    }

    @Override
    public boolean stopService(Intent name) {
        PlayerModel.getInstance().isUploadServiceRunning = false;
        PlayerModel.getInstance().isMixingServiceRunning = false;
        if (task != null)
            task.cancel(true);
        return super.stopService(name);
    }

    @Override
    public void updateRecordingRequestFinished() {
        // Clearing the description makes the next updateRecording take the deferred branch until a
        // new description is set.
        RecorderModel.getInstance().getRecordedRecording().setDesc(null);
        FileManager.Companion.getInstance().deleteRecordingFiles();
        // Completion is broadcast only when updateRecording stored a recording, and the broadcast
        // carries that recording to the receiver.
        if (uploadedRecording != null)
            updateProgress(FileUploadService.UPLOAD_STATUS_COMPLETE, lastUploadProgress, uploadedRecording);
        stopSelf();
    }

    @Override
    public void updateRecordingRequestFinishedWithError() {
        RecorderModel.getInstance().getRecordedRecording().setDesc(null);
        updateProgress(UPLOAD_STATUS_ERROR, lastUploadProgress, null);
        stopSelf();
    }
}
