/*
 * Tests the ProfileManager module as JS calls it. showChangePhotoDialog opens EditPhotoDialog, and
 * choosing avatar or background opens PhotoOptionsDialog, with remove offered only there and not
 * in addAvatarDialog. Once a CropImageData is published on CropImageObservable, the callback fires
 * with the URL and a flag that is true for avatars. The camera and gallery options are checked
 * through the intents they start, and remove is checked against a local API server. setUp builds a
 * resumed MainActivity, which receives the gallery chooser's results, and dialogs are always read
 * through ShadowDialog's latest dialog.
 */
package com.beltavia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.beltavia.MainActivity;
import com.beltavia.R;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.profile.bridge.ProfileManager;
import com.beltavia.state.AppSettings;
import com.facebook.react.bridge.Callback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;
import stubs.StandInApplication;

/** ProfileManager as JS calls it: the photo dialogs, their options and the callback with the new photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagerTest {

    private static ApiServer server;
    private final List<String> calls = new ArrayList<>();
    /**
     * Joins the first two arguments with a space. The second is true for an avatar and false for a
     * background, so a removed avatar reads " true".
     */
    private final Callback callback = args -> calls.add(args[0] + " " + args[1]);
    private MainActivity main;
    private ProfileManager profile;

    @Before
    public void setUp() throws Exception {
        if (server == null) server = ApiServer.start(Files.createTempDirectory("api").toFile());
        EndpointBuilder.apiSecure = false;
        EndpointBuilder.apiServerDomain = server.domain();
        // The observable is a singleton; clearing it keeps earlier tests' listeners from answering
        // this test's updates.
        CropImageObservable.getInstance().deleteObservers();
        // Built fresh for each test; the gallery test takes its chooser request and result from
        // this activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        profile = (ProfileManager) ((StandInApplication) RuntimeEnvironment.getApplication()).js().getNativeModule("ProfileManager");
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click lets posted work, such as swapping one dialog for the next, run
     * before the next lookup.
     */
    private static void click(int id) {
        dialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void changePhotoDialogCallsBackOnceWithTheNewPhoto() {
        profile.showChangePhotoDialog(callback);
        assertTrue(dialog() instanceof EditPhotoDialog);
        click(R.id.avatar_option);

        assertTrue(dialog() instanceof PhotoOptionsDialog);
        assertEquals("Change avatar", ((TextView) dialog().findViewById(R.id.photo_options_title)).getText().toString());
        // The change dialog offers remove; compare the add-avatar dialog below, where it is gone.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.photo_options_remove_container).getVisibility());
        CropImageObservable.getInstance().updateValue(new CropImageData(PhotoType.AVATAR, "http://photo/1.jpg"));
        // The second update finds no callback left, so the list keeps a single entry.
        CropImageObservable.getInstance().updateValue(new CropImageData(PhotoType.AVATAR, "http://photo/2.jpg"));
        assertEquals(List.of("http://photo/1.jpg true"), calls);
    }

    @Test
    public void theCallbackIsKeptThroughAGarbageCollection() {
        profile.showChangePhotoDialog(args -> calls.add(args[0] + " " + args[1]));
        // Nothing in the test holds this lambda, so the assert below shows the module keeps a
        // strong reference to it. gc() is only a request to the runtime.
        System.gc();
        // No option was clicked, so the published type alone sets the flag: background gives
        // false.
        CropImageObservable.getInstance().updateValue(new CropImageData(PhotoType.BACKGROUND, "http://photo/4.jpg"));
        assertEquals(List.of("http://photo/4.jpg false"), calls);
    }

    @Test
    public void addAvatarDialogHasNoRemoveAndKeepsTheFirstCallbackWhileShowing() {
        profile.addAvatarDialog(callback);
        // Sent while the first dialog is still showing, this call is ignored and its callback
        // never runs.
        profile.addAvatarDialog(args -> calls.add("second"));
        assertEquals("Add avatar", ((TextView) dialog().findViewById(R.id.photo_options_title)).getText().toString());
        // Without a photo to delete, the add dialog hides the remove option.
        assertEquals(View.GONE, dialog().findViewById(R.id.photo_options_remove_container).getVisibility());
        CropImageObservable.getInstance().updateValue(new CropImageData(PhotoType.AVATAR, "http://photo/3.jpg"));
        assertEquals(List.of("http://photo/3.jpg true"), calls);
    }

    @Test
    public void cameraAndGalleryOpenTheirScreensAndOnlyAPickedPictureIsCropped() {
        profile.showChangePhotoDialog(callback);
        click(R.id.background_option);
        click(R.id.photo_options_camera_container);
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TakePictureActivity.class.getName(), camera.getComponent().getClassName());
        // The chosen photo type travels to the camera screen as a serializable extra.
        assertEquals(PhotoType.BACKGROUND, camera.getSerializableExtra(TakePictureActivity.PHOTO_TYPE_KEY));

        profile.showChangePhotoDialog(callback);
        click(R.id.background_option);
        click(R.id.photo_options_gallery_container);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // The chooser is started for result with request code 9998, and the same intent also shows
        // up on the application's started list.
        assertEquals(9998, chooser.requestCode);
        assertEquals(chooser.intent, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A cancelled pick starts nothing further.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An OK result with a content Uri starts CropActivity, carrying the Uri and the photo
        // type.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getParcelableExtra("PICTURE_URI"));
        assertEquals(PhotoType.BACKGROUND, crop.getSerializableExtra("PHOTO_TYPE"));
    }

    @Test
    public void removeDeletesThePhotoOnTheServerAndCallsBackEmpty() throws Exception {
        stubs.Console.login("singer", "singer123");
        // Uploads an 8x8 bitmap directly first, so the user has a photo that remove can delete.
        new PutPhotoDataTask(main, android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888),
                PhotoType.AVATAR, null, new UpdatePhotoResponseListener() {
            public void photoUpdated(String url) { calls.add("uploaded"); }
            public void photoUploadFailed(boolean saveError) { }
            public void responseParseException() { }
            public void requestFailure() { }
        }, new PhotoResponseThread()).execute();
        await(1);
        assertTrue(user().getString("photoUrl").startsWith("http://"));

        profile.showChangePhotoDialog(callback);
        click(R.id.avatar_option);
        // Removing deletes on the server; the callback then receives an empty URL and true for
        // avatar.
        click(R.id.photo_options_remove_container);
        await(2);
        assertEquals(List.of("uploaded", " true"), calls);
        assertEquals("", user().getString("photoUrl"));
    }

    /** Runs the main looper until that many calls have come in, as the network answers on it. */
    private void await(int count) throws InterruptedException {
        // Up to 200 turns of 50 ms, idling the main looper each time; it returns on timeout and
        // leaves the failure to the asserts.
        for (int i = 0; i < 200 && calls.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static JSONObject user() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(EndpointBuilder.getLoginUrl()).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("client_id=t&client_secret=t&grant_type=password&username=singer&password=singer123&extended=1"
                .getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("user");
    }
}
