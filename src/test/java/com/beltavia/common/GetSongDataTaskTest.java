/*
 * Songs are fetched from a stub ApiServer over plain HTTP, by pointing EndpointBuilder's static
 * domain at it. fetch runs one GetSongDataTask and waits for the listener's first result. That
 * result is a PlayerSong on success or the error string on failure, so each test casts it to what
 * it expects for that song id.
 */
package com.beltavia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltavia.karaoke.player.BaseSongInfoEntity;
import com.beltavia.karaoke.recording.Takes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;

/** The song the player asks the backend for, as GetSongDataTask decodes and PlayerSongFactory reads it. */
@RunWith(RobolectricTestRunner.class)
public class GetSongDataTaskTest {

    /**
     * The field is static, so one server serves every test in the class, and setUp starts it only
     * on first use.
     */
    private static ApiServer server;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (server == null) server = ApiServer.start(Files.createTempDirectory("api").toFile());
        // These EndpointBuilder fields are static, so they stay pointed at the stub server for the
        // rest of the run.
        EndpointBuilder.apiServerDomain = server.domain();
        EndpointBuilder.apiSecure = false;
    }

    private final SongDataRequestListener listener = new SongDataRequestListener() {
        @Override
        public void songDataLoaded(PlayerSong song) {
            results.add(song);
        }

        @Override
        public void songDataLoadError(String error) {
            results.add(error);
        }
    };

    private Object fetch(String songId) {
        // Clearing first makes results.get(0) this fetch's answer and not one left over from an
        // earlier call.
        results.clear();
        new GetSongDataTask(RuntimeEnvironment.getApplication(), songId, listener).execute();
        Takes.runUntil(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void songsArriveWithTheirVariantsLyricsAndStatus() throws Exception {
        PlayerSong free = (PlayerSong) fetch("101");
        assertEquals("Morning Light", free.getTitle());
        assertEquals(15, free.getDuration());
        assertEquals(PlayerSongStatus.FREE, free.getSongStatus());
        assertEquals(SongSourceType.iSING, free.getSourceType());
        assertEquals(0xFFE94E77, free.getCoverColor());
        // Every tone from -2 to 2, with and without the melody line, under the key the player asks for.
        for (int tone = -2; tone <= 2; tone++) {
            // getSpecificSong turns a tone and a melody flag into the map key. For example, tone
            // -1 with melody must map to a URL containing /-1_melody.m3u8.
            assertTrue(free.getUrls().get(PlayerSongViewModel.getSpecificSong(tone, true)).contains("/" + tone + "_melody.m3u8"));
            assertTrue(free.getUrls().get(PlayerSongViewModel.getSpecificSong(tone, false)).contains("/" + tone + "_normal.m3u8"));
        }
        JSONArray lyrics = new JSONArray(free.getLyricsString());
        // Element 2 of the first words entry of the first lyric object must be the word with its
        // trailing space kept.
        assertEquals("Wake ", lyrics.getJSONObject(0).getJSONArray("words").getJSONArray(0).getString(2));

        assertEquals(PlayerSongStatus.PLUS, ((PlayerSong) fetch("102")).getSongStatus());

        PlayerSong user = (PlayerSong) fetch("103");
        assertEquals(SongSourceType.USER, user.getSourceType());
        assertTrue(user.isUserVerified());
        // A user song carries a single URL, unlike the per-tone variants of the free song.
        assertEquals(1, user.getUrls().size());
    }

    @Test
    public void anUnknownSongIsAnError() throws Exception {
        Object result = fetch("999");
        assertTrue(result instanceof String);
        // Only the type and non-emptiness of the message are checked, not its wording.
        assertFalse(((String) result).isEmpty());
    }

    @Test
    public void anotherTasksCancelLeavesThisTasksRequest() {
        results.clear();
        new GetSongDataTask(RuntimeEnvironment.getApplication(), "101", listener).execute();
        // A second task that was never executed is cancelled, and the first task's request must
        // still deliver its song.
        new GetSongDataTask(RuntimeEnvironment.getApplication(), "102", listener).cancelRequest();
        Takes.runUntil(() -> !results.isEmpty());
        assertEquals("Morning Light", ((PlayerSong) results.get(0)).getTitle());
    }

    @Test
    public void aSongsEntityReadsBackFromItsJson() {
        BaseSongInfoEntity entity = new BaseSongInfoEntity((PlayerSong) fetch("103"));
        // A null date and a set blurred cover URL check that both survive the round trip through
        // getJsonObject and the JSON constructor.
        entity.setDateAdded(null);
        entity.setBlurredCoverUrlString("blurred.jpg");
        BaseSongInfoEntity back = new BaseSongInfoEntity(entity.getJsonObject());
        assertEquals(SongSourceType.USER, back.getSourceType());
        assertTrue(back.isUserVerified());
        assertNull(back.getDateAdded());
        assertEquals("blurred.jpg", back.getBlurredCoverUrlString());
    }
}
