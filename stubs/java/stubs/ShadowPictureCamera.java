package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the device's cameras (android.hardware.Camera), on Robolectric's ShadowCamera: a back
 * camera with its sensor at 90 degrees and a front one at 270, unless a test describes others, and
 * takePicture hands back a JPEG of what is in front of the lens: the picture file named by the
 * system property camera.picture, else a generated landscape frame.
 */
@Implements(Camera.class)
@SuppressWarnings("deprecation")
public class ShadowPictureCamera extends ShadowCamera {

    @RealObject private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        device();
        return ShadowCamera.getNumberOfCameras();
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        device();
        ShadowCamera.getCameraInfo(cameraId, info);
    }

    private static void device() {
        if (ShadowCamera.getNumberOfCameras() > 0) return;
        addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
    }

    private static Camera.CameraInfo info(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        super.takePicture(shutter, raw, null);
        if (jpeg != null) jpeg.onPictureTaken(picture(), camera);
    }

    private static byte[] picture() {
        String file = System.getProperty("camera.picture");
        try {
            if (file != null && !file.isEmpty()) return Files.readAllBytes(Paths.get(file));
        } catch (IOException e) {
            throw new IllegalStateException("camera.picture " + file, e);
        }
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.rgb(0x3B, 0x8E, 0xA5));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0xF2, 0xA5, 0x41));
        canvas.drawCircle(320, 240, 150, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
