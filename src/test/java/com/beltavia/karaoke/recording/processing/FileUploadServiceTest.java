/*
 * Runs FileUploadService against a local stub API server. The stub's domain is set in both
 * AppSettings and EndpointBuilder, secure endpoints are turned off, and a user is logged in. A
 * one-second clip made with ffmpeg is set as the final recording of the RecorderModel singleton,
 * with song id 101. Progress broadcasts are collected while the test waits until the model is
 * waiting for an update. The test then checks the sending and processing progress values and the
 * recording id the server gave.
 */
package com.beltavia.karaoke.recording.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beltavia.common.EndpointBuilder;
import com.beltavia.karaoke.recording.Takes;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.state.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.ApiServer;
import stubs.Console;

/** The mixed take goes to the server, whose processing is followed until the recording is ready. */
@RunWith(RobolectricTestRunner.class)
public class FileUploadServiceTest {

    @Test
    public void theRecordingIsUploadedAndFollowedUntilProcessed() throws Exception {
        // The stub keeps its data in a fresh temporary directory.
        ApiServer server = ApiServer.start(java.nio.file.Files.createTempDirectory("api").toFile());
        AppSettings.accessors.setApiServerDomain(server.domain());
        EndpointBuilder.apiServerDomain = server.domain();
        // The stub is reached over plain HTTP.
        EndpointBuilder.apiSecure = false;
        // Logs in on the stub so the upload runs as this user.
        Console.login("singer", "singer123");

        File take = File.createTempFile("take", ".mp4");
        // One second of sine audio in an mp4 container; ffmpeg must exit with 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=1", take.getPath()).start().waitFor());
        RecorderModel.getInstance().setFinalRecordingPath(take.getPath());
        RecorderModel.getInstance().setSongId("101");

        Context context = RuntimeEnvironment.getApplication();
        List<Integer> progress = new CopyOnWriteArrayList<>();
        // Collects every upload broadcast, in arrival order.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast that lacks the progress extra is recorded as -1.
                progress.add(intent.getIntExtra(FileUploadService.UPLOAD_PROGRESS_VALUE_EXTRA, -1));
            }
        }, new IntentFilter(FileUploadService.UPLOAD_ACTION));

        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(FileUploadService.class, new Intent(context, FileUploadService.class)).create().startCommand(0, 1);
        // Returns once the model is waiting for the server's update on the uploaded recording.
        Takes.runUntil(() -> RecorderModel.getInstance().isWaitingForUpdate);
        // 0..60 while sending, then 60 + 40 x the server's processing share (50 % at the first poll).
        assertTrue(progress.toString(), progress.contains(60) && progress.contains(80));
        // The recording was given an id after the upload.
        assertTrue(RecorderModel.getInstance().getRecordedRecording().getId() != null);
        server.stop();
    }
}
