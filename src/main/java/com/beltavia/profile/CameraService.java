package com.beltavia.profile;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Runs one of the device's cameras with its preview on the texture view: open, stop, switch
 * between the cameras, focus and take a JPEG picture.
 */
@SuppressWarnings("deprecation")
public class CameraService implements TextureView.SurfaceTextureListener {

    private static final String TAG = CameraService.class.toString();

    public interface PictureCallback {
        /**
         * rotationDegrees turns the picture upright for the screen; a front camera's picture is
         * also to be mirrored, as its preview is.
         */
        void onPictureTaken(byte[] imageData, int rotationDegrees, boolean isFrontCamera);
    }

    private final Activity activity;
    private final AutoFitTextureView textureView;
    private Camera camera;
    private int cameraId = 0;

    public CameraService(Activity activity, AutoFitTextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
    }

    public void openCamera() {
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera " + cameraId + " can't be opened", e);
            return;
        }
        camera.setDisplayOrientation(previewRotation());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The preview is shown upright in portrait, so the sensor's width is the view's height.
        textureView.setAspectRatio(size.height, size.width);
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        } else {
            textureView.setSurfaceTextureListener(this);
        }
    }

    public void stopCamera() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) return;
        stopCamera();
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        openCamera();
    }

    public void invokeAutoFocus() {
        if (camera == null) return;
        try {
            camera.cancelAutoFocus();
            camera.autoFocus((success, focusedCamera) -> Log.d(TAG, "Focused: " + success));
        } catch (RuntimeException e) {
            // Cameras without auto focus refuse it.
            Log.w(TAG, "Auto focus failed", e);
        }
    }

    public void takePicture(PictureCallback callback) {
        if (camera == null) return;
        final int rotation = pictureRotation();
        final boolean front = info().facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        camera.takePicture(null, null, (data, takenCamera) -> {
            // The preview stops for the picture; it runs on for the next one.
            takenCamera.startPreview();
            callback.onPictureTaken(data, rotation, front);
        });
    }

    private void startPreview(SurfaceTexture texture) {
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Preview can't start", e);
        }
    }

    private Camera.CameraInfo info() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }

    private int displayRotation() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }

    /**
     * The sensor's mounting angle less the screen's rotation. A front camera's preview is
     * mirrored, so its angle turns the other way.
     */
    private int previewRotation() {
        Camera.CameraInfo info = info();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + displayRotation()) % 360) % 360;
        }
        return (info.orientation - displayRotation() + 360) % 360;
    }

    private int pictureRotation() {
        Camera.CameraInfo info = info();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation + displayRotation()) % 360;
        }
        return (info.orientation - displayRotation() + 360) % 360;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (camera != null) startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
