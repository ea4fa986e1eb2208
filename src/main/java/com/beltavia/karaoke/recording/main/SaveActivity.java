/*
 * Save screen that builds a presenter and a view controller over the activity window and starts
 * the upload without a prompt. It calls super.onCreate before setting its layout, so observer
 * registration and the upload intent come from BaseActivity. Leaving with back stops and cancels
 * whichever of the two services PlayerModel marks as running.
 */
package com.beltavia.karaoke.recording.main;

import com.beltavia.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.view.WindowCompat;

import com.beltavia.common.PlayerModel;
import com.beltavia.common.WindowInsetsUtils;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.processing.FileUploadService;
import com.beltavia.karaoke.recording.processing.MixRecordingService;

public class SaveActivity extends BaseActivity {

    //UI Fields
    private ISaveViewController viewController;

    //Presenter
    private ISavePresenter presenter;

    // Properties
    private String TAG = "SaveActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // set navigation bar color
        getWindow().setNavigationBarColor(getResources().getColor(R.color.color_video_background));
        super.onCreate(savedInstanceState);

        // Set screen layout
        setContentView(R.layout.activity_save);
        WindowInsetsUtils.applyStatusBarTopPadding(findViewById(R.id.save_content_container));

        // light system bar appearance
        WindowCompat.getInsetsController(getWindow(),getWindow().getDecorView()).setAppearanceLightStatusBars(true);

        // create presenter
        presenter = new SavePresenter();

        // create view controller
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        // The controller is built over the decor view. viewLoaded() is called last, after the
        // presenter has both its view callback and the song data from RecorderModel.
        viewController = new SaveViewController(this, decorView);

        // initialize presenter
        presenter.setViewCallback(viewController);
        presenter.setSongData(RecorderModel.getInstance().songInfoEntity);
        presenter.viewLoaded();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super.onBackPressed() runs first. Mixing and upload are then checked separately, so both
        // can be stopped in one press, and each is stopped as a service and also cancelled through
        // its static method.
        if(PlayerModel.getInstance().isMixingServiceRunning){
            stopService(new Intent(this, MixRecordingService.class));
            MixRecordingService.cancelMixing();
        }
        if(PlayerModel.getInstance().isUploadServiceRunning){
            stopService(new Intent(this, FileUploadService.class));
            FileUploadService.cancelUpload();
        }
        RecorderModel.getInstance().isWaitingForUpdate = false;
    }

    // Upload starts right away, without asking
    @Override
    protected void showUploadConfirmDialog() {
        // BaseActivity.onResume calls this when a mix is complete and no upload is running.
        // startUpload() still applies its own checks.
        startUpload();
    }
}
