/*
 * Turns the upload service's local broadcasts back into UploadStatus objects for observers.
 * onReceive reads the status extra and dispatches on it. Progress and error statuses go to
 * FileUploadReceiverObservable. A completed upload goes to MixingReceiverObservable, carrying its
 * parcelled recording and progress fixed at 100 of 100.
 */
package com.beltavia.karaoke.recording.processing;

import com.beltavia.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beltavia.karaoke.recording.other.Recording;

public class FileUploadStatusReceiver extends BroadcastReceiver {

    private Intent intentInstance;
    private String TAG = "FileUploadTag";
    private String uploadCompleteDesc;
    private String uploadProgressDesc;

    private void handleUploadComplete() {
        UploadStatus status = new UploadStatus(FileUploadService.UPLOAD_STATUS_COMPLETE);
        status.currentProgress = 100;
        status.totalProgress = FileUploadService.TOTAL_PROGRESS;
        status.uploadedRecording = intentInstance.getParcelableExtra("RECORDING");
        MixingReceiverObservable.getInstance().updateValue(status);
    }

    private void handleUploadError() {
        UploadStatus errorStatus = new UploadStatus(FileUploadService.UPLOAD_STATUS_ERROR);
        FileUploadReceiverObservable.getInstance().updateValue(errorStatus);
    }

    private void handleUploadProgress() {
        // A missing progress extra reads as 0.
        int currentProgress = intentInstance.getIntExtra(FileUploadService.UPLOAD_PROGRESS_VALUE_EXTRA, 0);
        UploadStatus progressStatus = new UploadStatus(FileUploadService.UPLOAD_STATUS_PROGRESS);
        progressStatus.currentProgress = currentProgress;
        progressStatus.totalProgress = FileUploadService.TOTAL_PROGRESS;
        FileUploadReceiverObservable.getInstance().updateValue(progressStatus);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored so the handler methods can read the extras of the broadcast being processed.
        this.intentInstance = intent;
        // The description strings are loaded once per receiver instance, on the first broadcast.
        if (uploadCompleteDesc == null) {
            uploadCompleteDesc = context.getString(R.string.upload_complete_description);
            uploadProgressDesc = context.getString(R.string.upload_progress_description);
        }
        String status = intent.getStringExtra(FileUploadService.UPLOAD_STATUS_EXTRA);
        // A missing status extra makes the String switch throw NullPointerException; unknown
        // statuses are ignored.
        switch (status) {
            case FileUploadService.UPLOAD_STATUS_COMPLETE:
                handleUploadComplete();
                break;
            case FileUploadService.UPLOAD_STATUS_PROGRESS:
                handleUploadProgress();
                break;
            case FileUploadService.UPLOAD_STATUS_ERROR:
                handleUploadError();
                break;
        }
    }

    /**
     * Inner (non-static) class, so each instance holds a reference to the receiver that created
     * it. totalProgress is set from TOTAL_PROGRESS except on error, where both progress fields
     * stay 0.
     */
    public class UploadStatus {
        public String status;
        public int currentProgress;
        public int totalProgress;
        public Recording uploadedRecording;

        public UploadStatus(String status) {
            this.status = status;
        }
    }
}
