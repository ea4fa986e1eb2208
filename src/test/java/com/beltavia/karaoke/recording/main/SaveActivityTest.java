/*
 * Robolectric tests of the save screen against a local ApiServer. They check that the description,
 * public and comments choices reach the server's recording whether Save is pressed after the
 * upload or while it is still running. setUp points both AppSettings and EndpointBuilder at the
 * server, logs in, resets the RecorderModel singleton with a song, and counts
 * RecordingSaveObservable notifications. The other tests cover a non-JSON update reply, a retry
 * after a failed upload, and upload status that arrives through FileUploadReceiverObservable,
 * which the screen hears only while it exists.
 */
package com.beltavia.karaoke.recording.main;

import static com.beltavia.karaoke.recording.Takes.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltavia.MainActivity;
import com.beltavia.R;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.InfoDialog;
import com.beltavia.common.LoadingDialog;
import com.beltavia.common.PlayerModel;
import com.beltavia.karaoke.player.BaseSongInfoEntity;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.other.Recording;
import com.beltavia.karaoke.recording.processing.FileUploadReceiverObservable;
import com.beltavia.karaoke.recording.processing.FileUploadService;
import com.beltavia.karaoke.recording.processing.FileUploadStatusReceiver;
import com.beltavia.karaoke.recording.processing.RecordingSaveObservable;
import com.beltavia.state.AppSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.ApiServer;
import stubs.Console;

/** The save screen: description, public and comments toggles, Save puts them on the server's recording. */
@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private ApiServer server;
    private final AtomicInteger saves = new AtomicInteger();
    /**
     * Counts save notifications. It is added in setUp and removed in tearDown, because the
     * observable is reached through getInstance and outlives the test.
     */
    private final Observer saveObserver = (o, arg) -> saves.incrementAndGet();

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(java.nio.file.Files.createTempDirectory("api").toFile());
        // Both the stored setting and EndpointBuilder's static field are set, and apiSecure is
        // false because the local server speaks plain HTTP.
        AppSettings.accessors.setApiServerDomain(server.domain());
        EndpointBuilder.apiServerDomain = server.domain();
        EndpointBuilder.apiSecure = false;
        Console.login("singer", "singer123");
        // Resets the shared RecorderModel, since earlier tests may have left its flags and
        // recording set.
        RecorderModel.getInstance().setRecordedRecording(new Recording());
        RecorderModel.getInstance().isWaitingForUpdate = false;
        RecorderModel.getInstance().isReadyToFinish = false;
        // The song id "101" matches the id that upload() passes to setSongId.
        RecorderModel.getInstance().songInfoEntity = new BaseSongInfoEntity(new JSONObject(
                "{\"id\":\"101\",\"title\":\"Morning Song\",\"artist\":\"The Band\",\"duration\":15,"
                        + "\"images\":{\"cover_300\":\"\",\"cover_640\":\"\",\"bg\":\"\"},\"colors\":{\"cover\":{\"hex\":\"3366AA\"}},"
                        + "\"user_verified\":false,\"date_added\":\"\",\"blurredCoverUrlString\":\"\"}"));
        RecordingSaveObservable.getInstance().addObserver(saveObserver);
    }

    @After
    public void tearDown() {
        RecordingSaveObservable.getInstance().deleteObserver(saveObserver);
        server.stop();
    }

    @Test
    public void saveAfterTheUploadPutsTheChoicesAtOnce() throws Exception {
        int id = upload();
        // Once the upload is done, the model is waiting for the update, so Save sends the choices
        // at once.
        runUntil(() -> RecorderModel.getInstance().isWaitingForUpdate);

        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        fillIn(activity);
        activity.findViewById(R.id.flSaveCv).performClick();
        runUntil(activity::isFinishing);

        // One save notification, plus a jump to MainActivity, follows the update.
        assertSaved(id);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, saves.get());
    }

    @Test
    public void saveDuringTheUploadLeavesThePutToTheUpload() throws Exception {
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        fillIn(activity);
        activity.findViewById(R.id.flSaveCv).performClick();

        // With no upload yet, Save finishes the screen straight away. The choices only reach the
        // server once upload() creates the recording, which assertSaved then waits for.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, saves.get());

        assertSaved(upload());
    }

    @Test
    public void anUpdateAnswerThatIsNoJsonEndsInTheErrorDialog() throws Exception {
        // Port 0 lets the system choose a free port, which is read back on the next line.
        HttpServer maintenance = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        maintenance.createContext("/", ex -> {
            // Every path answers 200 with an HTML page, so the reply succeeds over HTTP but is not
            // JSON.
            byte[] page = "<html>Back soon</html>".getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        maintenance.start();
        EndpointBuilder.apiServerDomain = "127.0.0.1:" + maintenance.getAddress().getPort();
        try {
            // Pretends the upload has finished, so Save goes straight to the update request.
            RecorderModel.getInstance().isWaitingForUpdate = true;
            SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
            activity.findViewById(R.id.flSaveCv).performClick();
            runUntil(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog);
            // After the error, no loading dialog may still be showing, and the waiting flag must
            // be cleared.
            assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
            assertFalse(RecorderModel.getInstance().isWaitingForUpdate);
        } finally {
            // stop(0) stops the server without waiting for open exchanges to finish.
            maintenance.stop(0);
        }
    }

    @Test
    public void retryAfterAFailedUploadSendsTheMixAgain() {
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        // Sends the error status the same way FileUploadService reports it, through a local
        // broadcast.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(FileUploadService.UPLOAD_ACTION)
                .putExtra(FileUploadService.UPLOAD_STATUS_EXTRA, FileUploadService.UPLOAD_STATUS_ERROR));
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_agree).performClick();
        // Agreeing to retry starts FileUploadService again to send the mix.
        assertEquals(FileUploadService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aRecordingReadyForItsUpdateIsNoError() {
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        // The running flag is set first to check that a ready-to-update status does not clear it.
        // It is reset at the end because PlayerModel is shared.
        PlayerModel.getInstance().isUploadServiceRunning = true;
        uploadStatus(FileUploadService.UPLOAD_READY_TO_UPDATE);
        assertTrue(activity.isRecordingReadyForUpdate);
        assertTrue(PlayerModel.getInstance().isUploadServiceRunning);
        assertNull(ShadowDialog.getLatestDialog());
        PlayerModel.getInstance().isUploadServiceRunning = false;
    }

    @Test
    public void aClosedScreenHearsNoMoreUploadStatus() {
        // The screen is destroyed before any status arrives, so it must not react to it.
        SaveActivity closed = Robolectric.buildActivity(SaveActivity.class).setup().destroy().get();
        uploadStatus(FileUploadService.UPLOAD_READY_TO_UPDATE);
        assertFalse(closed.isRecordingReadyForUpdate);
    }

    private void uploadStatus(String status) {
        // UploadStatus is an inner class, so it needs an enclosing FileUploadStatusReceiver
        // instance.
        FileUploadReceiverObservable.getInstance().updateValue(new FileUploadStatusReceiver().new UploadStatus(status));
        // Runs the main looper so that any observer posted there has handled the status before the
        // assertions.
        ShadowLooper.idleMainLooper();
    }

    /** Private, no comments, a description; each toggle shows its new state. */
    private void fillIn(SaveActivity activity) {
        ((EditText) activity.findViewById(R.id.etCv)).setText("My first take");
        // Each toggle starts on, so one click turns each off, and both icons must then be
        // hide_icon.
        activity.findViewById(R.id.ivAllowShowToPublicCB).performClick();
        activity.findViewById(R.id.llAllowCommentByFollowers).performClick();
        assertEquals(R.drawable.hide_icon, shadowOf(((ImageView) activity.findViewById(R.id.allowShowToPublicCB)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.hide_icon, shadowOf(((ImageView) activity.findViewById(R.id.allowCommentByFollowersCB)).getDrawable()).getCreatedFromResId());
    }

    private void assertSaved(int id) throws Exception {
        // Waits for the description first, because it arrives with the same update as the two
        // values asserted below for the choices fillIn made.
        runUntil(() -> "My first take".equals(server.recording(id).get("description")));
        Map<String, Object> recording = server.recording(id);
        assertEquals(2, recording.get("privacy"));
        assertEquals(0, recording.get("allow_comments"));
    }

    /** Starts the mixed take's upload through FileUploadService, as after mixing; returns the server's id. */
    private int upload() throws Exception {
        File take = File.createTempFile("take", ".mp4");
        // Creates a one-second tone as the mixed take to upload.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=1", take.getPath()).start().waitFor());
        RecorderModel.getInstance().setFinalRecordingPath(take.getPath());
        RecorderModel.getInstance().setSongId("101");
        Context context = RuntimeEnvironment.getApplication();
        // Creates the service and delivers one start command with flags 0 and startId 1, as after
        // mixing.
        Robolectric.buildService(FileUploadService.class, new Intent(context, FileUploadService.class)).create().startCommand(0, 1);
        int last = 0;
        // Finds the highest existing id from 1 to 99 and expects the upload to create the next
        // one. For example, if ids 3 and 5 exist, last is 5 and the wait is for 6.
        for (int id = 1; id < 100; id++) if (server.recording(id) != null) last = id;
        int before = last;
        runUntil(() -> server.recording(before + 1) != null);
        return before + 1;
    }
}
