/*
 * Takes KaraokePlayerManager from the JS host of StandInApplication, as JS would, and reads each
 * launch from the next activity the application started. showPlayerWithSongId starts
 * PlayerActivity with a BaseSongInfoEntity in the SONG_INFO extra; playRecentSong relaunches the
 * last song, or only shows a toast when there is none. The song time in AppSettings decides where
 * playback starts: a new song resets it to zero, while the recent one keeps it.
 */
package com.beltavia.karaoke.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.beltavia.common.PlayerSongStatus;
import com.beltavia.common.SongSourceType;
import com.beltavia.state.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInApplication;

/** KaraokePlayerManager as JS reaches it: it opens the player for a song and reopens the recent one. */
@RunWith(RobolectricTestRunner.class)
public class KaraokePlayerManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private KaraokePlayerManager manager;

    @Before
    public void setUp() {
        manager = (KaraokePlayerManager) ((StandInApplication) app).js().getNativeModule("KaraokePlayerManager");
    }

    private BaseSongInfoEntity startedSong() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // launch and null once none is left.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        // The bit test passes as long as FLAG_ACTIVITY_NEW_TASK is set, whatever other flags are
        // set with it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return started.getParcelableExtra("SONG_INFO");
    }

    @Test
    public void opensThePlayerForTheSongAndReopensTheRecentOne() {
        manager.playRecentSong();
        ShadowLooper.idleMainLooper();
        // With no song played yet, playRecentSong shows the toast and starts nothing.
        assertEquals("No recent song to play", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Arguments: id as a double, cover color hex, cover URL, artist, title, then three flags.
        // Here the first flag true gives a PLUS song; the next call's false, true, true gives a
        // FREE user song that is verified.
        manager.showPlayerWithSongId(102.0, "3B8EA5", "http://covers/102.jpg", "Sine Wave Choir", "Paper Boats", true, false, false);
        BaseSongInfoEntity song = startedSong();
        // The double 102.0 becomes the id string "102", without ".0".
        assertEquals("102", song.getSongId());
        // The full title is the title and the artist joined by " - ".
        assertEquals("Paper Boats - Sine Wave Choir", song.getFullTitle());
        // The six-digit hex gets an opaque alpha byte: "3B8EA5" becomes 0xFF3B8EA5.
        assertEquals(0xFF3B8EA5, song.getCoverColorHex());
        assertEquals("http://covers/102.jpg", song.getBackgroundUrl());
        assertEquals(PlayerSongStatus.PLUS, song.getStatus());
        assertEquals(SongSourceType.iSING, song.getSourceType());

        manager.playRecentSong();
        // playRecentSong now relaunches song 102, the last one shown.
        assertEquals("102", startedSong().getSongId());

        manager.showPlayerWithSongId(103.0, "F2A541", "", "singer", "Kitchen Song", false, true, true);
        song = startedSong();
        assertEquals(PlayerSongStatus.FREE, song.getStatus());
        assertEquals(SongSourceType.USER, song.getSourceType());
        assertTrue(song.isUserVerified());
    }

    @Test
    public void aNewSongStartsFromTheBeginningWhileTheRecentOneResumes() {
        manager.showPlayerWithSongId(101.0, "E94E77", "", "The Stand-ins", "Morning Light", false, false, false);
        // The player stores where the song stopped.
        AppSettings.accessors.setSongTime(9000);
        // Reopening the recent song leaves its stored position of 9000 ms untouched.
        manager.playRecentSong();
        assertEquals(9000, AppSettings.accessors.getSongTime());
        manager.showPlayerWithSongId(102.0, "3B8EA5", "", "Sine Wave Choir", "Paper Boats", true, false, false);
        // Showing a different song resets the stored time to 0, so it starts from the beginning.
        assertEquals(0, AppSettings.accessors.getSongTime());
    }
}
