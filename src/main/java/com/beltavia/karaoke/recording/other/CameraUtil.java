/*
 * Static helpers over the legacy android.hardware.Camera API cover several jobs: looking up camera
 * info and sensor orientation, picking capture and preview sizes and a preview fps range,
 * computing display and rotation corrections, and stopping and releasing a camera. No state is
 * kept between calls, and each method queries Camera.getCameraInfo or the given Parameters anew.
 * getRotationCorrection goes through getCameraOrientation and localGetCameraInfo, so the front
 * flag decides which camera's orientation is used.
 */
package com.beltavia.karaoke.recording.other;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.Comparator;
import java.util.List;

public class CameraUtil {
    private static final String TAG = "CameraUtil";


    public static int getCameraOrientation(boolean useFrontCameraInitially, int cameraId) {
        Camera.CameraInfo info = localGetCameraInfo(useFrontCameraInitially, cameraId);
        return info.orientation;
    }

    /**
     * When the flag is false, cameraId is ignored and the first back-facing camera is queried
     * instead; if there is none, -1 is passed to getCameraInfo.
     */
    public static Camera.CameraInfo localGetCameraInfo(boolean useFrontCameraInitially, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (useFrontCameraInitially) {
            android.hardware.Camera.getCameraInfo(cameraId, info);
        } else {
            android.hardware.Camera.getCameraInfo(getBackFacingCameraId(), info);
        }
        return info;
    }

    private static int getBackFacingCameraId() {
        int cameraId = -1;
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                return cameraId;
            }
        }
        return cameraId;
    }

    public static int getFrontCameraId() {
        int cameraId = -1;
        int numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Picks the first 4:3 size no wider than 1080 using integer math; for example, 960x720 passes
     * because 720*4/3 = 960, while 1280x720 fails. With no match it returns the last entry, so
     * choices must not be empty.
     */
    @TargetApi(21)
    public static Size chooseVideoSize(Size[] choices) {
        for (Size size : choices) {
            if (size.getWidth() == size.getHeight() * 4 / 3 && size.getWidth() <= 1080) {
                return size;
            }
        }
        return choices[choices.length - 1];
    }

    /**
     * Returns true only if both calls finish. It returns false for a null camera or on any
     * exception, and if stopPreview throws, release is skipped.
     */
    public static Boolean cleanupCamera(android.hardware.Camera camera) {
        Boolean released = false;
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
                released = true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Failed to clean up camera");
                released = false;
            }
        }
        return released;
    }

    /**
     * Keeps the supported size with the largest area that fits within width and height; a tie
     * keeps the earlier size, and null means none fits. With limits of 1280x720 and sizes
     * 1920x1080, 1280x720 and 640x480, the result is 1280x720.
     */
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size bestSize = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        int bestArea = 0;
        for (Camera.Size s : sizes) {
            if (s.width <= width && s.height <= height) {
                if (bestSize == null) {
                    bestSize = s;
                    bestArea = s.width * s.height;
                } else {
                    int newArea = s.width * s.height;
                    if (newArea > bestArea) {
                        bestArea = newArea;
                        bestSize = s;
                    }
                }
            }
        }
        return bestSize;
    }

    /**
     * Rounds degrees down to a quarter turn and mirrors it, so 90 gives 270 and 0 stays 0. Values
     * outside 0 to 359 miss the switch and give 0.
     */
    private static int getFrontOrientationCorrection(int cameraId, int degrees) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = 0;
        switch (degrees / 90) {
            case 0:
                rotation = 0;
                break;
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
        }
        return (360 - rotation) % 360;
    }

    public static void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras mirror, so the sum is inverted: sensor 270 at display 0 gives 270,
            // which then becomes 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the result non-negative: sensor 90 at display 270 gives
            // (90-270+360)%360 = 180.
            result = ((info.orientation - degrees) + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * rotation counts quarter turns and is used only for the back camera; for example, orientation
     * 90 with rotation 1 gives 0. The front branch ignores it and only mirrors the sensor
     * orientation, so 270 becomes 90.
     */
    public static int getRotationCorrection(boolean useFrontCameraInitially, int cameraId, int rotation) {
        int orientation = getCameraOrientation(useFrontCameraInitially, cameraId);
        if (useFrontCameraInitially) {
            orientation = getFrontOrientationCorrection(cameraId, orientation);
        } else {
            orientation = ((orientation - (rotation * 90)) + 360) % 360;
        }
        return orientation;
    }

    /**
     * The first pass takes the size within 0.1 of the w/h ratio whose height is nearest h, keeping
     * the earlier size on ties. If no size matches the ratio, the second pass takes the nearest
     * height regardless of ratio. Null or empty sizes give null. For 1280x720, both 1920x1080 and
     * 1280x720 match, and 1280x720 wins with a difference of 0.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> sizes, int w, int h) {
        double ASPECT_TOLERANCE = 0.1d;
        double targetRatio = ((double) w) / h;
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            if (Math.abs(((double) size.width) / size.height - targetRatio) <= ASPECT_TOLERANCE && Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size2 : sizes) {
                if (Math.abs(size2.height - h) < minDiff) {
                    optimalSize = size2;
                    minDiff = Math.abs(size2.height - h);
                }
            }
        }
        return optimalSize;
    }

    /**
     * The inputs are whole fps, scaled by 1000 to match the platform's ranges. Supported ranges
     * are scanned from the last entry back, and the first one whose minimum lies in
     * fpsExpectedRange and whose maximum lies in preferredFps is returned, divided back to whole
     * fps. Expected {15,30} with preferred {30,30} matches {15000,30000} and returns {15,30}; null
     * parameters or no match give null.
     */
    public static int[] getExecutedVideoFPS(Camera.Parameters parameters, int[] preferredFps, int[] fpsExpectedRange) {
        if (parameters != null) {
            List<int[]> supportedPreviewFps = parameters.getSupportedPreviewFpsRange();
            fpsExpectedRange = new int[]{fpsExpectedRange[0] * 1000, fpsExpectedRange[1] * 1000};
            preferredFps = new int[]{preferredFps[0] * 1000, preferredFps[1] * 1000};
            int i = supportedPreviewFps.size() - 1;
            while (i >= 0) {
                int[] fps = supportedPreviewFps.get(i);
                if (fps != null && fps.length == 2 && fps[0] >= fpsExpectedRange[0] && fps[0] <= fpsExpectedRange[1] && fps[1] >= preferredFps[0] && fps[1] <= preferredFps[1]) {
                    return new int[]{fps[0] / 1000, fps[1] / 1000};
                }
                i--;
            }
        }
        return null;
    }

    /**
     * Multiplying as long avoids int overflow, and Long.signum turns the area difference into -1,
     * 0 or 1.
     */
    static class CompareSizesByArea implements Comparator<Size> {
        @Override
        @TargetApi(21)
        public int compare(Size lhs, Size rhs) {
            return Long.signum((((long) lhs.getWidth()) * ((long) lhs.getHeight())) - (((long) rhs.getWidth()) * ((long) rhs.getHeight())));
        }
    }
}
