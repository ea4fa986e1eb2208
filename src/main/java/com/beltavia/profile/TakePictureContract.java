/*
 * Declares the two sides of the camera screen: the presenter takes lifecycle events, clicks and,
 * once permissions are granted, the texture view; the view offers overlays, a progress bar, the
 * hand-off to cropping and finishing.
 */
package com.beltavia.profile;

import android.app.Activity;

public interface TakePictureContract {

    interface View {
        void setAvatarOverlay();

        void setBackgroundOverlay();

        void configProgressBar();

        void startCropActivity(String fileUrl, PhotoType photoType);

        void showProgressBar();

        void hideProgressBar();

        Activity getHostContext();

        void finish();
    }

    interface Presenter {
        void setView(View view);

        void viewLoaded();

        void takePictureClicked();

        void swapCameraClicked();

        void cancelClicked();

        void requestFocus();

        void permissionsGranted(AutoFitTextureView textureView);

        void onResume();

        void onPause();
    }
}
