/*
 * Checks that a soundtrack download that fails deletes the file it was writing to, so a leftover
 * partial file cannot later be taken as a finished download.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.karaoke.recording.Takes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The soundtrack download that the recording and preview screens run. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSongFileTaskTest {

    @Test
    public void aFailedDownloadLeavesNoPartialFileToCountAsDownloaded() throws Exception {
        File partial = File.createTempFile("soundtrack", ".mp3");
        // Fills the target with 100 bytes so there is a partial file for the failed task to
        // remove.
        Files.write(partial.toPath(), new byte[100]);
        // The unknown URL scheme makes the download fail.
        new DownloadSongFileTask(RuntimeEnvironment.getApplication(), partial.getPath(), null).execute("no-such-scheme://song");
        // Passes once the failed task has deleted the pre-filled file.
        Takes.runUntil(() -> !partial.exists());
    }
}
