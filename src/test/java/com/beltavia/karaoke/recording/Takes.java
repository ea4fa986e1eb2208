package com.beltavia.karaoke.recording;

import static org.junit.Assert.assertTrue;

import com.beltavia.common.EndpointBuilder;
import com.beltavia.state.AppSettings;

import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.ApiServer;

/** The backend stand-in and the JSON that JS hands to RecordingManager for song 101 and the seeded duet (recording 1). */
public final class Takes {

    private static ApiServer server;

    public static ApiServer server() throws Exception {
        if (server == null) server = ApiServer.start(Files.createTempDirectory("api").toFile());
        AppSettings.accessors.setApiServerDomain(server.domain());
        EndpointBuilder.apiServerDomain = server.domain();
        EndpointBuilder.apiSecure = false;
        return server;
    }

    public static String song() {
        String media = "http://" + (server == null ? "" : server.domain()) + "/media/songs/101/";
        return "{\"id\":\"101\",\"title\":\"Morning Light\",\"artist\":\"The Stand-ins\",\"duration\":15,\"images\":{\"cover_300\":\""
                + media + "cover_300.jpg\",\"cover_640\":\"" + media + "cover_640.jpg\",\"bg\":\"" + media + "bg.jpg\"},"
                + "\"source\":\"iSING\",\"colors\":{\"cover\":{\"hex\":\"E94E77\"}},\"user_verified\":false,\"date_added\":\"2024-05-01\","
                + "\"blurredCoverUrlString\":\"\",\"backgroundColorHex\":\"E94E77\",\"isUserSong\":false}";
    }

    public static String duet() {
        return "{\"isVideo\":true,\"author\":{\"username\":\"singer\",\"id\":1,\"photoUrl\":\"\",\"isSubscribed\":false},"
                + "\"duet\":{\"lyricsGroup\":1},\"artistName\":\"The Stand-ins\",\"clipUrl\":\"\",\"commentsCount\":0,\"commentsEnabled\":true,"
                + "\"coverImageUrl\":\"\",\"date\":\"2024-05-01\",\"description\":\"\",\"isLiked\":false,\"isPrivate\":false,\"likesCount\":0,"
                + "\"permalink\":\"\",\"playsCount\":0,\"songName\":\"Morning Light\",\"title\":\"Morning Light\",\"videoUrl\":\"\",\"id\":\"1\","
                + "\"recordingDuration\":15,\"song\":{\"id\":101}}";
    }

    /**
     * Lets the app run, its network, ffmpeg and recorder threads in real time, until the condition holds (giving up
     * after 40 s or more): the main looper runs by the wall time that passed, as the app's countdown and players read
     * the wall clock.
     */
    public static void runUntil(BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        }
        assertTrue(condition.getAsBoolean());
    }
}
