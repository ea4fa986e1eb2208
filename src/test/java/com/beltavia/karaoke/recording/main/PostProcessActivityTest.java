/*
 * Each test first records a two-second take through the RecordingActivityTest helpers and opens
 * PostProcessActivity from the intent the recording screen started, so it begins on the preview of
 * a real take. Tests then press the screen's buttons and read the results from RecorderModel,
 * RecordingOptions, AppSettings, the activities and services started, and the files FileManager
 * names. Network, mixing and player work runs on real threads, so waits go through Takes.runUntil.
 */
package com.beltavia.karaoke.recording.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beltavia.R;
import com.beltavia.karaoke.recording.Takes;
import com.beltavia.MainActivity;
import com.beltavia.common.PlayerModel;
import com.beltavia.common.SongUrl;
import com.beltavia.karaoke.recording.other.FileManager;
import com.beltavia.karaoke.recording.other.RecorderModel;
import com.beltavia.karaoke.recording.other.RecordingOptions;
import com.beltavia.karaoke.recording.processing.MixRecordingService;
import com.beltavia.karaoke.recording.processing.player.ExoVideoPlayer;
import com.beltavia.state.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/** The preview of a take just recorded, and Next, which mixes it and opens the save screen. */
@RunWith(RobolectricTestRunner.class)
public class PostProcessActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PostProcessActivity preview;

    @Before
    public void setUp() throws Exception {
        RecordingActivity take = RecordingActivityTest.openNewTake(app);
        RecordingActivityTest.singForTwoSeconds(take);
        // The preview is built from the intent the recording screen started, so it gets the same
        // extras.
        preview = Robolectric.buildActivity(PostProcessActivity.class, shadowOf(take).getNextStartedActivity()).setup().get();
    }

    @Test
    public void nextMixesTheTakeAndOpensTheSaveScreen() throws Exception {
        // Next counts once the voice is prepared.
        Takes.runUntil(() -> {
            // The click is repeated on each poll; peek leaves the intent in place for the
            // assertion below.
            preview.findViewById(R.id.post_process_next_container).performClick();
            return shadowOf(preview).peekNextStartedActivity() != null;
        });
        assertEquals(SaveActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // Next also starts MixRecordingService, recorded on the application.
        Intent mixing = shadowOf(app).getNextStartedService();
        assertEquals(MixRecordingService.class.getName(), mixing.getComponent().getClassName());

        // Robolectric does not run started services, so the service is built and started by hand
        // with flags 0 and start id 1.
        Robolectric.buildService(MixRecordingService.class, mixing).create().startCommand(0, 1);
        File output = new File(FileManager.Companion.getInstance().getFinalOutputPath());
        // Waiting ends on the completion flag or on output; only a non-empty output file passes.
        Takes.runUntil(() -> MixRecordingService.isMixingComplete || output.length() > 0);
        assertTrue(output.length() > 0);
    }

    @Test
    public void melodyOffAndReverbAreForPlusAtNextAndCancellingDropsTheTake() {
        PrintStream out = System.out;
        ByteArrayOutputStream events = new ByteArrayOutputStream();
        System.setOut(new PrintStream(events, true));
        try {
            // A reverb of 40 gives the reverb gate something to ask about.
            RecordingOptions.INSTANCE.setREVERB_VALUE(40);
            preview.findViewById(R.id.melody_line_button).performClick();
            // Turning the melody line off hides play until the new soundtrack is ready.
            Takes.runUntil(() -> preview.findViewById(R.id.play_button).getVisibility() == View.VISIBLE);
            // Calls the Next handler directly rather than clicking.
            preview.processNextButtonClick();
            // Without Plus the melody line comes back, then the reverb gate asks in turn.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_disagree).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            // Without Plus the take goes on without reverb.
            ask.findViewById(R.id.confirm_disagree).performClick();
            // Declining the reverb gate sets reverb to 0, and the take still moves on to
            // SaveActivity.
            assertEquals(0, RecordingOptions.INSTANCE.getREVERB_VALUE());
            assertEquals(SaveActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());

            // Cancel, confirmed with agree, sends NEW_USER_RECORDING_CANCELED, opens MainActivity
            // and finishes the preview.
            preview.onCancelRecordingClick(null);
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_agree).performClick();
            assertTrue(events.toString().contains("event NEW_USER_RECORDING_CANCELED {}"));
            assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
            assertTrue(preview.isFinishing());
        } finally {
            // Restores standard output even when an assertion fails.
            System.setOut(out);
        }
    }

    @Test
    public void aMelodySwitchWhoseDownloadFailsGoesBackAndPlays() {
        RecorderModel model = RecorderModel.getInstance();
        // The starting soundtrack type, to compare with after the failed switch.
        boolean melody = model.usesMelodySoundtrack();
        // Switches, deletes the file that soundtrack uses and switches back, so the next switch
        // has to download it.
        model.changeSoundtrackType();
        new File(FileManager.Companion.getInstance().getSoundtrackPath()).delete();
        model.changeSoundtrackType();
        for (SongUrl url : PlayerModel.getInstance().getSongRecordingData().getSong().getSongUrls()) {
            // Every soundtrack URL points at port 1 on loopback, so the download fails.
            url.setMelody("http://127.0.0.1:1/melody.mp3");
            url.setNormal("http://127.0.0.1:1/normal.mp3");
        }
        View play = preview.findViewById(R.id.play_button);
        Takes.runUntil(() -> play.getVisibility() == View.VISIBLE);
        preview.findViewById(R.id.melody_line_button).performClick();
        // Play hides while the switch loads.
        assertEquals(View.INVISIBLE, play.getVisibility());
        Takes.runUntil(() -> play.getVisibility() == View.VISIBLE);
        // After the failure the model is back on its starting type and play shows again.
        assertEquals(melody, model.usesMelodySoundtrack());
    }

    @Test
    public void theSyncPanelShiftsTheVoiceInTenMillisecondStepsAndCancelRestoresIt() {
        int before = AppSettings.accessors.getRecordingSync().getValue();
        preview.onSyncButtonClick(null);
        // Each add_10 adds 10 to the sync value: from 0, two presses give 20.
        preview.findViewById(R.id.add_10).performClick();
        preview.findViewById(R.id.add_10).performClick();
        assertEquals(before + 20, (int) AppSettings.accessors.getRecordingSync().getValue());
        // Cancel puts back the value from before the panel opened, e.g. 20 back to 0.
        preview.findViewById(R.id.btn_sync_cancel).performClick();
        assertEquals(before, (int) AppSettings.accessors.getRecordingSync().getValue());
    }

    @Test
    public void aNewPlayerDelayReplacesTheOneAlreadyApplied() {
        ExoVideoPlayer player = new ExoVideoPlayer(preview);
        player.synchronize(250);
        player.seek(1000);
        // Idling runs the posted work, so the first delay and the seek apply before the second
        // delay.
        shadowOf(Looper.getMainLooper()).idle();
        player.synchronize(300, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The new delay of 300 replaces the 250: seek 1000 gives 1300, not 1550.
        assertEquals(1300, player.getCurrentPos(), 0);
    }
}
