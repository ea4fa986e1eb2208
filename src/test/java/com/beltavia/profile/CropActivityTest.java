/*
 * Tests CropActivity end to end against a local API server with native graphics, so bitmaps carry
 * real pixels. A JPEG written to a temp file is passed as a PICTURE_URL path or a PICTURE_URI.
 * Pressing apply crops the image to the photo type's shape and uploads it. The result is published
 * on CropImageObservable as CropImageData, and its URL must match what the server then reports for
 * the user. The setUp observer collects each published value, and apply() polls until one arrives
 * or the error text shows. A last test feeds raw server answers to PhotoResponseThread and checks
 * which listener method each one reaches.
 */
package com.beltavia.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beltavia.R;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.state.AppSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;

/** The crop screen: the picture cropped to the photo's shape, uploaded, and its URL published. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * Shared by all tests in the class and started lazily on first use.
     */
    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every value the observable publishes, in order; the tests read index 0.
     */
    private final List<Object> published = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (server == null) server = ApiServer.start(Files.createTempDirectory("api").toFile());
        // Requests go over plain http to the local server's domain.
        EndpointBuilder.apiSecure = false;
        EndpointBuilder.apiServerDomain = server.domain();
        // Clears the user name and the token slot, so a test starts signed out unless it logs in.
        // The refused-upload test depends on this, because it never logs in.
        AppSettings.accessors.setUserName("");
        AppSettings.accessors.setAppVersion("");
        // The observable is a singleton, so observers from earlier tests are removed before this
        // test's list is attached.
        CropImageObservable.getInstance().deleteObservers();
        CropImageObservable.getInstance().addObserver((observable, data) -> published.add(data));
    }

    /** A 1200x900 picture, red above the given row and blue below it. */
    private static File picture(int redRows) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        // Fills the whole picture blue first, then clips to rows 0 to redRows-1 and paints that
        // band red. With redRows 0 the clip is empty, so the picture stays all blue.
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 1200, redRows);
        canvas.drawColor(Color.RED);
        File file = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 changes colors slightly, so later pixel checks use thresholds
            // rather than exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private CropActivity open(Intent intent) {
        // setClass keeps the caller's extras on the same intent; setup() brings the activity to
        // resumed so its buttons work.
        return Robolectric.buildActivity(CropActivity.class, intent.setClass(app, CropActivity.class)).setup().get();
    }

    private void apply(CropActivity crop) throws InterruptedException {
        crop.findViewById(R.id.crop_apply_button).performClick();
        // Waits up to 200 turns of 50 ms. It stops as soon as a value is published or the error
        // text becomes visible, so both success and failure end the wait early.
        for (int i = 0; i < 200 && published.isEmpty() && crop.findViewById(R.id.crop_error_text_view).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void takenPictureIsCroppedSquareAndBecomesTheAvatar() throws Exception {
        stubs.Console.login("singer", "singer123");
        // A 1200x900 picture cropped for an avatar must come back square at the shorter side,
        // 900x900.
        CropActivity crop = open(new Intent().putExtra("PICTURE_URL", picture(0).getPath()).putExtra("PHOTO_TYPE", PhotoType.AVATAR));
        apply(crop);

        CropImageData data = (CropImageData) published.get(0);
        assertEquals(PhotoType.AVATAR, data.getType());
        // The published URL must be the one the server now lists as the user's photoUrl.
        assertEquals(data.getPhotoUrl(), user().getString("photoUrl"));
        Bitmap uploaded = download(data.getPhotoUrl());
        assertEquals(900, uploaded.getWidth());
        assertEquals(900, uploaded.getHeight());
        // On success the activity finishes itself.
        assertTrue(crop.isFinishing());
    }

    @Test
    public void pickedPictureIsCroppedWhereTheUserMovedTheFrameAndBecomesTheBackground() throws Exception {
        stubs.Console.login("singer", "singer123");
        // With 225 red rows, the rows from 225 down are blue. The background crop is 1200 wide and
        // 1200*9/16 = 675 high, so a frame at the picture's bottom spans rows 225 to 899 and
        // contains no red.
        CropActivity crop = open(new Intent().putExtra("PICTURE_URI", Uri.fromFile(picture(225))).putExtra("PHOTO_TYPE", PhotoType.BACKGROUND));
        View frame = crop.findViewById(R.id.crop_view);
        long now = SystemClock.uptimeMillis();
        // A 200 px downward drag moves the frame down; the asserts expect it to end at the bottom
        // edge.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 160, 400, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 160, 400, 0));
        apply(crop);

        CropImageData data = (CropImageData) published.get(0);
        assertEquals(PhotoType.BACKGROUND, data.getType());
        assertEquals(data.getPhotoUrl(), user().getString("backgroundUrl"));
        Bitmap uploaded = download(data.getPhotoUrl());
        assertEquals(1200, uploaded.getWidth());
        assertEquals(675, uploaded.getHeight());
        // Moved down to the picture's bottom, the frame leaves the red rows out.
        int top = uploaded.getPixel(600, 5);
        assertTrue(Color.blue(top) > 200 && Color.red(top) < 50);
    }

    @Test
    public void refusedUploadShowsTheErrorAndPublishesNothing() throws Exception {
        // No login here, so the server refuses the upload. The error text shows, the apply button
        // is enabled again for a retry, and nothing is published.
        CropActivity crop = open(new Intent().putExtra("PICTURE_URL", picture(0).getPath()).putExtra("PHOTO_TYPE", PhotoType.AVATAR));
        apply(crop);
        TextView error = crop.findViewById(R.id.crop_error_text_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(crop.getString(R.string.crop_upload_error), error.getText().toString());
        assertTrue(crop.findViewById(R.id.crop_apply_button).isEnabled());
        assertTrue(published.isEmpty());
    }

    @Test
    public void uploadAnswersAreReadAsTheServerGivesThem() {
        List<String> heard = new ArrayList<>();
        // run() is called directly rather than started, so each listener call happens
        // synchronously before the next answer is set.
        PhotoResponseThread thread = new PhotoResponseThread();
        thread.setListener(new UpdatePhotoResponseListener() {
            public void photoUpdated(String url) { heard.add("url " + url); }
            public void photoUploadFailed(boolean saveError) { heard.add("failed " + saveError); }
            public void responseParseException() { heard.add("parse"); }
            public void requestFailure() { heard.add("failure"); }
        });
        // Each pair is a response body and whether it came as an error. A data.url gives
        // photoUpdated, and data without a url is a parse problem. A save_error, at the top level
        // or inside data, gives failed true. An error with a data object gives failed false, and
        // an error alone is a parse problem.
        String[][] answers = {{"{\"data\":{\"url\":\"u\"}}", "ok"}, {"{\"data\":{}}", "ok"}, {"{\"save_error\":\"x\"}", "error"},
                {"{\"data\":{\"save_error\":\"x\"}}", "error"}, {"{\"error\":\"invalid_token\",\"data\":{}}", "error"}, {"{\"error\":\"x\"}", "error"}};
        for (String[] answer : answers) {
            thread.setResponse(answer[0], answer[1].equals("error"));
            thread.run();
        }
        assertEquals(List.of("url u", "parse", "failed true", "failed true", "failed false", "parse"), heard);
    }

    private static Bitmap download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            byte[] jpeg = in.readAllBytes();
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
    }

    /**
     * Logs in again with extended=1 to read the user object exactly as the server now stores it.
     */
    private static JSONObject user() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(EndpointBuilder.getLoginUrl()).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("client_id=t&client_secret=t&grant_type=password&username=singer&password=singer123&extended=1"
                .getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("user");
    }
}
