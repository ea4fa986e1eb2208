/*
 * Tests TakePictureActivity with native graphics. With camera permission granted, the swap button
 * toggles between cameras 1 and 0, and the take button saves the frame to
 * EndpointBuilder.getProfilePictureFilePath() and starts CropActivity. Before permission is
 * answered, taking does nothing. A denial shows either a rationale dialog or the easypermissions
 * settings screen, depending on whether a rationale should be shown. setUp points the home
 * directory at a fresh temp folder, with its "temp" subfolder created beforehand.
 */
package com.beltavia.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AlertDialog;

import com.beltavia.R;
import com.beltavia.common.EndpointBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

/** The camera screen: the camera permission, the preview's camera, and a taken picture saved for the crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePictureActivityTest {

    /**
     * One array serves for granting, for checking the request, and for sending results back.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        // A fresh home for each test keeps a picture saved by one test from being read by another.
        EndpointBuilder.setHomeDirectoryPath(home.getPath());
        new File(home, "temp").mkdirs();
    }

    private TakePictureActivity open() {
        return Robolectric.buildActivity(TakePictureActivity.class,
                new Intent(app, TakePictureActivity.class).putExtra(TakePictureActivity.PHOTO_TYPE_KEY, PhotoType.AVATAR)).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void takenPictureIsSavedUprightUnderTempAndOpensTheCrop() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        TakePictureActivity activity = open();
        // An AVATAR photo type gives the avatar overlay on the preview.
        assertEquals(R.drawable.avatar_overlay, shadowOf(activity.overlayImageView.getBackground()).getCreatedFromResId());
        click(activity, R.id.take_picture_swap_camera);
        // Each swap switches to the other camera: 0 to 1, then 1 back to 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(activity, R.id.take_picture_swap_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        click(activity, R.id.take_picture_button);
        Intent crop = null;
        // Polls up to 100 times at 50 ms, because the saved picture and the crop intent arrive
        // only after later looper turns.
        for (int i = 0; i < 100 && crop == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            crop = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(EndpointBuilder.getProfilePictureFilePath(), crop.getStringExtra("PICTURE_URL"));
        assertEquals(PhotoType.AVATAR, crop.getSerializableExtra("PHOTO_TYPE"));
        // The back camera's 640x480 frame, turned by its sensor's 90 degrees.
        byte[] file = Files.readAllBytes(new File(EndpointBuilder.getProfilePictureFilePath()).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(file, 0, file.length);
        // A 640x480 frame turned 90 degrees becomes 480 wide and 640 high.
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
    }

    @Test
    public void takeBeforeThePermissionIsAnsweredDoesNothing() {
        // Permission was neither granted nor answered, so the take button does nothing and the
        // screen stays open.
        TakePictureActivity activity = open();
        click(activity, R.id.take_picture_button);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedCameraAsksAgainWithTheRationaleOrSendsToTheSettings() {
        TakePictureActivity asked = open();
        ShadowActivity.PermissionsRequest request = shadowOf(asked).getLastRequestedPermission();
        assertArrayEquals(CAMERA, request.requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // When a rationale should be shown, the denial brings up a dialog, and its negative button
        // closes the screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        asked.onRequestPermissionsResult(request.requestCode, CAMERA, denied);
        ShadowLooper.idleMainLooper();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(asked.isFinishing());

        // Without a rationale, the denial sends the user to the settings screen, started for
        // result.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        TakePictureActivity refused = open();
        // Reuses the request code read from the first activity, which holds only while every
        // instance asks with the same code.
        refused.onRequestPermissionsResult(request.requestCode, CAMERA, denied);
        ShadowActivity.IntentForResult settings = shadowOf(refused).getNextStartedActivityForResult();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.intent.getComponent().getClassName());
        shadowOf(app).grantPermissions(CAMERA);
        // Permission granted and the result OK: the screen stays and installs CameraService as the
        // preview's surface listener.
        shadowOf(refused).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertFalse(refused.isFinishing());
        assertTrue(refused.textureView.getSurfaceTextureListener() instanceof CameraService);
        // A cancelled settings result finishes the screen, even though permission is now granted.
        shadowOf(refused).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
    }
}
