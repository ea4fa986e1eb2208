/*
 * Backs the recording save screen. It keeps a public/private toggle and an allow-comments toggle,
 * and on save copies them and the description into the shared RecorderModel recording. It then
 * either sends an update request or returns straight to MainActivity. The call order is
 * setSongData and setViewCallback, then viewLoaded; the view's setupView calls back into
 * viewSetUp. State is shared through the RecorderModel and RecordingSaveObservable singletons,
 * whose isReadyToFinish and isWaitingForUpdate flags this class sets and reads.
 */
package com.beltavia.karaoke.recording.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.Arguments;
import com.beltavia.MainActivity;
import com.beltavia.analytics.MyAnalytics;
import com.beltavia.common.BridgeEventEmitter;
import com.beltavia.karaoke.player.BaseSongInfoEntity;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.other.Recording;
import com.beltavia.karaoke.recording.processing.FileUploadService;
import com.beltavia.karaoke.recording.processing.PutUpdateRecordingTask;
import com.beltavia.karaoke.recording.processing.RecordingSaveObservable;
import com.beltavia.karaoke.recording.processing.UpdateRecordingRequestListener;

import java.util.HashMap;

public class SavePresenter implements ISavePresenter {

    private String TAG = "SavePresenter";
    private ISaveViewController viewController;
    private BaseSongInfoEntity songInfoEntity;
    /**
     * Privacy codes written to the recording and sent in the update request: public maps to 0 and
     * private to 2.
     */
    private int PUBLIC = 0;
    private int PRIVATE = 2;
    /**
     * Both toggles start true, so a save with no taps sends privacy 0 and allow-comments 1.
     */
    private boolean isPublic = true;
    private boolean allowComments = true;

    private MyAnalytics myAnalytics;

    public SavePresenter() {
        myAnalytics = new MyAnalytics();
    }

    /**
     * Setup
     **/

    @Override
    public void setSongData(Parcelable songData) {
        // The cast throws ClassCastException if the parcelable is not a BaseSongInfoEntity.
        songInfoEntity = (BaseSongInfoEntity) songData;
    }

    @Override
    public void setViewCallback(ISaveViewController viewCallback) {
        viewController = viewCallback;
        // Analytics is set up here, so this must run before viewSetUp or saveClicked log anything.
        myAnalytics.setup(viewCallback.getHostContext());
    }

    @Override
    public void viewLoaded() {
        // setupView attaches listeners and then calls viewSetUp on this presenter, so viewSetUp
        // runs inside this call.
        viewController.setupView(this);

    }

    @Override
    public void viewSetUp() {
        viewController.configView(songInfoEntity);
        // songInfoEntity must already be set by setSongData, because it is read here and in
        // saveClicked.
        myAnalytics.logScreen("NewRecording", new HashMap<String,String>() {{
            put("songId", songInfoEntity.getSongId());
        }});
    }

    /**
     * Closing goes through the host activity's back handling; the host context must be a
     * SaveActivity or the cast throws.
     */
    @Override
    public void closeClicked() {

        ((SaveActivity) viewController.getHostContext()).onBackPressed();
    }

    @Override
    public void saveClicked() {
        RecorderModel.getInstance().isReadyToFinish = true;
        sendAnalyticsRecordingSaved();
        // The description is read again from the text field here, so the latest text wins even if
        // no change event arrived.
        RecorderModel.getInstance().getRecordedRecording().setDesc(viewController.getDescriptionText());
        // For example, after one tap on the privacy row isPublic is false, so privacy 2 is stored.
        RecorderModel.getInstance().getRecordedRecording().setPrivacy(isPublic ? PUBLIC : PRIVATE);
        RecorderModel.getInstance().getRecordedRecording().setAllowComments(allowComments ? 1 : 0);

        // A pending update sends a network request and navigates from its callback; otherwise
        // navigation happens at once.
        if (RecorderModel.getInstance().isWaitingForUpdate) {
            updateRecording();
        } else {
            saveDataAndGoToProfile();
        }
        // Runs on both branches once they return, resetting the save observable and clearing the
        // shared model.
        RecordingSaveObservable.getInstance().updateValue(null);
        RecorderModel.getInstance().clear();
        BridgeEventEmitter.Companion.sendEvent("NEW_USER_RECORDING_CANCELED", Arguments.createMap());

        myAnalytics.logEvent("NewRecording_Save", new HashMap<String,String>() {{
            put("songId", songInfoEntity.getSongId());
        }});
    }

    @Override
    public void allowCommentsClicked() {
         // Only local state and the icon change; the recording gets the value when saveClicked
         // runs.
         allowComments = !allowComments;
         viewController.updateAllowCommentsStatusImageView(allowComments);
    }

    @Override
    public void publicStatusClicked() {
        isPublic = !isPublic;
        viewController.updatePublicStatusImageView(isPublic);
    }

    @Override
    public void descriptionTextChanged(String text) {
        // Null check because the model's recording may be absent, for example after clear.
        Recording recording = RecorderModel.getInstance().getRecordedRecording();
        if (recording != null) {
            recording.setDesc(text);
        }
    }

    /**
     *  Video recording
     */

    @Override
    public boolean isVideo() {
       return RecorderModel.getInstance().hasVideoRecording;
    }

    @Override
    public Bitmap getVideoBitmap() {
        return RecorderModel.getInstance().getVideoScreenshot();
    }

    /**
     * Private methods
     **/

    private void saveDataAndGoToProfile() {
        // Only navigates; nothing is stored here.
        goToProfile();
    }

    private void goToProfile() {
        viewController.hideLoadingDialog();
        Intent intent = new Intent(viewController.getHostContext(), MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task and brings
        // it to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        viewController.getHostContext().startActivity(intent);
        ((SaveActivity) viewController.getHostContext()).finish();
    }

    private void sendAnalyticsRecordingSaved() {
    }

    /**
     * Update recording
     **/

    private void updateRecording() {
        // The dialog stays up until one of the four listener callbacks dismisses it.
        viewController.showLoadingDialog();
        String description = viewController.getDescriptionText();
        int privacy = isPublic ? PUBLIC : PRIVATE;
        int allowCommentsStatus = allowComments ? 1 : 0;
        String id = RecorderModel.getInstance().getRecordedRecording().getId();
        PutUpdateRecordingTask task = new PutUpdateRecordingTask(viewController.getHostContext(),
                id, privacy, description, allowCommentsStatus, new UpdateRecordingRequestListener() {
            @Override
            public void updateRecordingRequestFinished() {
                // On success a local UPLOAD_ACTION broadcast reports the complete status, the last
                // upload progress and the recording, so FileUploadService listeners treat the
                // update as a finished upload.
                Intent intent = new Intent(FileUploadService.UPLOAD_ACTION);
                intent.putExtra(FileUploadService.UPLOAD_STATUS_EXTRA, FileUploadService.UPLOAD_STATUS_COMPLETE);
                intent.putExtra(FileUploadService.UPLOAD_PROGRESS_VALUE_EXTRA, FileUploadService.lastUploadProgress);
                intent.putExtra("RECORDING", RecorderModel.getInstance().getRecordedRecording());
                LocalBroadcastManager.getInstance(viewController.getHostContext()).sendBroadcast(intent);

                viewController.hideLoadingDialog();
                // The flag is cleared before leaving, so a later save takes the direct navigation
                // path.
                RecorderModel.getInstance().isWaitingForUpdate = false;
                goToProfile();
            }

            @Override
            public void updateRecordingRequestFinishedWithError() {
                // Each failure hides the dialog, shows the error and clears the flag, leaving the
                // user on this screen.
                viewController.hideLoadingDialog();
                viewController.showErrorDialog();
                RecorderModel.getInstance().isWaitingForUpdate = false;
            }

            @Override
            public void responseParseException() {
                viewController.hideLoadingDialog();
                viewController.showErrorDialog();
                RecorderModel.getInstance().isWaitingForUpdate = false;
            }

            @Override
            public void requestFailure() {
                viewController.hideLoadingDialog();
                viewController.showErrorDialog();
                RecorderModel.getInstance().isWaitingForUpdate = false;
            }
        });
        task.execute();
    }
}
