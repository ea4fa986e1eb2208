/*
 * Checks and requests the runtime permissions for recording: microphone, camera and external
 * storage. requestGroupPermissions also records granted or skipped audio and camera permissions in
 * the shared RecorderModel's RecorderPermissions. When it has to ask, the answer arrives later in
 * the activity's permission callback under REQUEST_ID_MULTIPLE_PERMISSIONS. Storage requests use
 * REQUEST_EXTERNAL_STORAGE instead, so callers tell the two kinds of result apart by request code.
 */
package com.beltavia.karaoke.recording.other;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager
{
	private static final String TAG = "PermissionManager";
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final int REQUEST_EXTERNAL_STORAGE = 2;
    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_RECORD_AUDIO = 4;
    private static final int READ_LOGS_PERMISSION = 5;

    private static String[] CAMERA_PERMISSIONS = { Manifest.permission.CAMERA };
    private static String[] AUDIO_PERMISSIONS = { Manifest.permission.RECORD_AUDIO };
    private static String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	public static boolean hasAudioPermission(Activity activity)
	{
		return ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

    public static boolean hasCameraPermission(Activity ctx)
	{
		return ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

    /**
     * Only the first entry is checked, so this suits single-permission requests. An empty array,
     * which Android can deliver when a request is interrupted, counts as not granted.
     */
    public static boolean hasResultGrantedPermission(int[] grantResults)
    {
        return (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Both storage permissions must be granted. If either one is missing, the result is false.
     */
    public static Boolean hasStoragePermissions(Context ctx)
    {
        int readPermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED);
    }

	/**
	 * Asks for read and write storage together, with the result reported under
	 * REQUEST_EXTERNAL_STORAGE.
	 */
	private static void requestExternalStoragePermission(Activity activity)
	{
		ActivityCompat.requestPermissions(activity,
				PERMISSIONS_STORAGE,
				REQUEST_EXTERNAL_STORAGE);
	}

	/**
	 * Returns true only when nothing needs asking. If anything does, it starts one combined system
	 * request and returns false, and the outcome must be read in the activity's callback. For
	 * example, audio requested but not granted and video not requested gives a list of
	 * RECORD_AUDIO only, cameraGranted is set to true, and the method returns false.
	 */
	public static boolean requestGroupPermissions(Activity ctx, PermissionsRequestConfig config)
	{
	    RecorderModel recorderModel = RecorderModel.getInstance();
	    RecorderPermissions recorderPermissions = recorderModel.getPermissions();

		List<String> permissionsList = new ArrayList<>();
		boolean everyPermissionsGranted = false;

		// A permission that is not requested counts as granted
		if (config.requestAudio && ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
			permissionsList.add(Manifest.permission.RECORD_AUDIO);
		else
			recorderPermissions.setAudioRecordGranted(true);

		if (config.requestVideo && ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
			permissionsList.add(Manifest.permission.CAMERA);
		else
			recorderPermissions.setCameraGranted(true);

		// Asking for all missing permissions in one call shows a single system flow instead of
		// separate dialogs.
		if (!permissionsList.isEmpty())
		{
			int size = permissionsList.size();
			String[] permissions = permissionsList.toArray(new String[size]);

			ActivityCompat.requestPermissions(ctx, permissions, REQUEST_ID_MULTIPLE_PERMISSIONS);
		}
		else
		    everyPermissionsGranted = true;

		return everyPermissionsGranted;
	}

    /**
     * Only the write permission is checked, but a denial requests both read and write storage.
     */
    public static void verifyReadStoragePermissions(Activity activity)
    {
        // Check if we have write permission
        int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED)
            requestExternalStoragePermission(activity);
    }

	/**
	 * Returns false whenever a request had to be started, so the caller must wait for the
	 * permission callback before touching storage.
	 */
	public static boolean verifyStoragePermissions(Activity activity)
	{
		// Check if we have write permission
		int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permission != PackageManager.PERMISSION_GRANTED)
		{
			requestExternalStoragePermission(activity);

			return false;
		}

		return true;
	}

	/**
	 * Flags that the caller sets to choose which permissions requestGroupPermissions asks for.
	 * requestMemory is not read by the code above.
	 */
	public static class PermissionsRequestConfig
	{
		public boolean requestAudio;
		public boolean requestVideo;
		public boolean requestMemory;
	}
}
