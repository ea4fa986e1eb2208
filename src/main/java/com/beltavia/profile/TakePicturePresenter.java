/*
 * Drives a photo-capture screen for either an avatar or a background picture. The camera service
 * is created only when the view reports granted permissions with its texture view, and from then
 * on onResume and onPause open and stop the camera. A capture hands the image bytes, rotation and
 * camera facing to SavePictureAsyncTask, which writes them to the fixed profile picture path. On
 * success the view is asked to start cropping that same path for the photo type. The cameraOpened
 * flag pairs openCamera with stopCamera, so neither runs twice in a row.
 */
package com.beltavia.profile;

import com.beltavia.common.EndpointBuilder;

public class TakePicturePresenter implements TakePictureContract.Presenter {

    private static final String TAG = TakePicturePresenter.class.toString();

    private TakePictureContract.View view;
    /**
     * Set by openCamera and cleared by stopCamera, so repeated onResume or onPause calls in a row
     * do nothing.
     */
    private boolean cameraOpened = false;
    private CameraService cameraService;

    /**
     * Set once in the constructor, so every capture overwrites the file at this path and the crop
     * screen is given the same path.
     */
    private String pictureUrl;
    private PhotoType takePicturePhotoType;

    public TakePicturePresenter(PhotoType takePicturePhotoType) {
        this.pictureUrl = EndpointBuilder.getProfilePictureFilePath();
        this.takePicturePhotoType = takePicturePhotoType;
    }

    @Override
    public void setView(TakePictureContract.View view) {
        this.view = view;
    }

    @Override
    public void swapCameraClicked() {
        if (cameraService != null) cameraService.switchCamera();
    }

    @Override
    public void takePictureClicked() {
        // The capture callback passes the JPEG bytes, rotation and the isFrontCamera flag straight on to
        // savePicture.
        if (cameraService != null) cameraService.takePicture((imageData, rotationDegrees, isFrontCamera) -> {
            savePicture(imageData, rotationDegrees, isFrontCamera);
        });
    }

    @Override
    public void cancelClicked() {
        view.finish();
    }

    @Override
    public void requestFocus() {
        if (cameraService != null) cameraService.invokeAutoFocus();
    }

    @Override
    public void onResume() {
        if (cameraService != null && !cameraOpened) {
            cameraService.openCamera();
            cameraOpened = true;
        }
    }

    @Override
    public void onPause() {
        if (cameraService != null && cameraOpened) {
            cameraService.stopCamera();
            cameraOpened = false;
        }
    }

    @Override
    public void viewLoaded() {
        // Only AVATAR gets the avatar overlay; any other type, including null, gets the background
        // overlay.
        if (takePicturePhotoType == PhotoType.AVATAR) view.setAvatarOverlay();
        else view.setBackgroundOverlay();
        view.configProgressBar();
    }

    @Override
    public void permissionsGranted(AutoFitTextureView textureView) {
        // The camera service exists only after permissions are granted. Until then, capture, swap,
        // focus, resume and pause do nothing. Calling onResume here opens the camera right away.
        cameraService = new CameraService(view.getHostContext(), textureView);
        onResume();
    }

    private void savePicture(byte[] imageData, int rotationDegrees, boolean isFrontCamera) {
        // The progress bar stays visible until the task reports back; both the failure and the
        // success callbacks hide it.
        view.showProgressBar();
        SavePictureAsyncTask savePictureAsyncTask = new SavePictureAsyncTask(pictureUrl, rotationDegrees, isFrontCamera, new SavePictureAsyncTask.ISavePictureCallback() {
            @Override
            public void failure() {
                view.hideProgressBar();
            }

            @Override
            public void success() {
                view.hideProgressBar();
                view.startCropActivity(pictureUrl, takePicturePhotoType);
            }
        });
        // The image bytes go in as the task argument, while path, rotation and camera facing were
        // given through the constructor.
        savePictureAsyncTask.execute(imageData);
    }
}
