/*
 * Runs the karaoke player end to end against an ApiServer serving a temp folder. open() launches
 * it through KaraokePlayerManager, builds PlayerActivity from the started intent and waits until
 * it reports playback time. The RecordingWebView shadow captures each script the app evaluates in
 * the lyrics WebView, so seek, play, pause and time are read from the scripts. Events sent to JS
 * appear on standard output here, so System.out is redirected into a buffer and searched. setUp
 * resets Plus to off and the script log before each test; the server is started once and shared.
 */
package com.beltavia.karaoke.player;

import static com.beltavia.karaoke.recording.Takes.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.exoplayer.ExoPlayer;

import com.beltavia.R;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.PreviewMediaPlayer;
import com.beltavia.state.AppSettings;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;
import stubs.StandInApplication;

/**
 * The karaoke player against the backend stand-in: song, lyrics page, controls and the Plus gates. The lyrics page runs
 * no JavaScript here, so the calls the app makes into it are recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayerActivityTest.RecordingWebView.class)
public class PlayerActivityTest {

    /** The JavaScript the app runs in the lyrics page, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances itself; setUp clears it so each
         * test sees only its own scripts.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // The base shadow still handles the call after it is recorded.
            super.evaluateJavascript(script, callback);
        }
    }

    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ByteArrayOutputStream events = new ByteArrayOutputStream();
    private PrintStream out;
    private PlayerActivity player;

    @Before
    public void setUp() throws Exception {
        // The field is static, so the server starts once and later tests reuse it.
        if (server == null) server = ApiServer.start(Files.createTempDirectory("api").toFile());
        EndpointBuilder.apiServerDomain = server.domain();
        // The app's endpoints point at the local server over plain http.
        EndpointBuilder.apiSecure = false;
        AppSettings.accessors.setPremium(false);
        RecordingWebView.scripts.clear();
        out = System.out;
        // Autoflush makes each printed event land in the buffer as soon as it is written.
        System.setOut(new PrintStream(events, true));
    }

    @After
    public void tearDown() {
        // @After runs after a failed test too, so standard output is always restored.
        System.setOut(out);
    }

    /** Opens the player as JS does and lets it load the song, the lyrics page and start playing. */
    private void open(int songId, boolean requiresPlus) {
        KaraokePlayerManager manager = (KaraokePlayerManager) ((StandInApplication) app).js().getNativeModule("KaraokePlayerManager");
        // The int id widens to the double the bridge method takes; the cover URL points at this
        // song's media on the server.
        manager.showPlayerWithSongId(songId, "3B8EA5", "http://" + server.domain() + "/media/songs/" + songId + "/bg.jpg", "Artist", "Title", requiresPlus, false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building from the started intent gives the activity the same extras the app would pass.
        player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        WebView page = player.findViewById(R.id.karaoke_web_view);
        // runUntil advances the main looper by the elapsed wall time until the WebView has been
        // asked to load a URL.
        runUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The page has loaded, as far as the app can tell.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The first updateTime script shows that the song is playing and reporting its position.
        runUntil(() -> lastScript().startsWith("window.app.updateTime("));
    }

    private void run(long millis) {
        // SystemClock moves as runUntil idles the main looper, so this waits for that much looper
        // time.
        long end = SystemClock.uptimeMillis() + millis;
        runUntil(() -> SystemClock.uptimeMillis() >= end);
    }

    private String lastScript() {
        // Empty when nothing has run yet, so the startsWith checks in runUntil return false
        // instead of throwing.
        return RecordingWebView.scripts.isEmpty() ? "" : RecordingWebView.scripts.get(RecordingWebView.scripts.size() - 1);
    }

    private int lastTime() {
        String script = lastScript();
        // Parses the number between the first "(" and the first ")":
        // "window.app.updateTime(1500);" gives 1500. Any other script shape makes parseInt throw.
        return Integer.parseInt(script.substring(script.indexOf('(') + 1, script.indexOf(')')));
    }

    private View view(int id) {
        return player.findViewById(id);
    }

    private void dragSeekBarTo(int seconds) {
        SeekBar bar = player.findViewById(R.id.songTimeSeekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        // Replays the callback order of a user drag, start, change with fromUser true, then stop,
        // with the bar counted in seconds.
        listener.onStartTrackingTouch(bar);
        bar.setProgress(seconds);
        listener.onProgressChanged(bar, seconds, true);
        listener.onStopTrackingTouch(bar);
    }

    private String playingUrl() throws Exception {
        // The private presenter and its player's exoPlayer are read by reflection to get the URI
        // of the current media item, so renaming either field breaks this helper.
        Field presenter = PlayerActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        PreviewMediaPlayer preview = ((PlayerActivityViewPresenter) presenter.get(player)).player;
        Field exo = PreviewMediaPlayer.class.getDeclaredField("exoPlayer");
        exo.setAccessible(true);
        return ((ExoPlayer) exo.get(preview)).getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that was already dismissed counts as no dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Sends DOWN then UP at (1, 1) with one timestamp, so views that handle raw touch events
        // see a tap; performClick would bypass them.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
    }

    @Test
    public void playsTheSongWithItsLyricsInTime() throws Exception {
        open(101, false);

        assertEquals("Title - Artist", ((TextView) view(R.id.top_bar_title_text_view)).getText().toString());
        assertEquals("file:///android_asset/karaoke/karaoke.html", shadowOf((WebView) view(R.id.karaoke_web_view)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view(R.id.karaoke_web_view).getVisibility());
        List<String> scripts = RecordingWebView.scripts;
        int setupAt = 0;
        while (!scripts.get(setupAt).startsWith("window.app.setupLyrics(")) setupAt++;
        String setup = scripts.get(setupAt);
        // Cuts the call prefix and the last two characters, the closing ");", leaving the JSON
        // array of lyric lines.
        JSONArray lyrics = new JSONArray(setup.substring("window.app.setupLyrics(".length(), setup.length() - 2));
        // Index 2 of the first word entry is the word's text, with its trailing space.
        assertEquals("Wake ", lyrics.getJSONObject(0).getJSONArray("words").getJSONArray(0).getString(2));
        // Right after the lyrics the player seeks to 0 and then plays, in that order.
        assertEquals(List.of("window.app.seek(0);", "window.app.play();"), scripts.subList(setupAt + 1, setupAt + 3));
        // The stream path starts with the tone, 0 by default, and then the melody variant.
        assertTrue(playingUrl().contains("/songs/101/0_melody.m3u8"));

        int before = lastTime();
        run(1000);
        // 1000 ms of looper time must report at least 500 ms more, which leaves slack for when the
        // updates fire.
        assertTrue(lastTime() >= before + 500);
        // The last reported time is also the song time stored in AppSettings.
        assertEquals(lastTime(), AppSettings.accessors.getSongTime());
        // The label is minutes and seconds; "0:0" plus the seconds holds only below 10 s, e.g.
        // 1500 ms gives "0:01".
        assertEquals("0:0" + lastTime() / 1000, ((TextView) view(R.id.currentTimeTextView)).getText().toString());
        // The blurred cover is behind it all.
        runUntil(() -> ((android.widget.ImageView) view(R.id.cover_image_view)).getDrawable() != null);
    }

    @Test
    public void playPauseSeekHideShowAndClose() {
        open(101, false);

        view(R.id.play_pause_toggle_button).performClick();
        assertEquals("window.app.pause();", lastScript());
        // While paused, the stored song time stays the same over 500 ms.
        int paused = AppSettings.accessors.getSongTime();
        run(500);
        assertEquals(paused, AppSettings.accessors.getSongTime());
        view(R.id.play_pause_toggle_button).performClick();
        assertEquals("window.app.play();", lastScript());

        dragSeekBarTo(10);
        // The bar counts seconds and the page milliseconds, so 10 becomes seek(10000).
        assertTrue(RecordingWebView.scripts.contains("window.app.seek(10000);"));
        // Playback goes on from the new spot, so times above 10000 must come back.
        runUntil(() -> lastScript().startsWith("window.app.updateTime(") && lastTime() > 10000);

        // A tap hides the controls, the next shows them (or the other way round, once they hid themselves).
        int controls = view(R.id.player_bar_view).getVisibility();
        view(R.id.back_button_main_image_view).performClick();
        run(500);
        assertEquals(controls == View.VISIBLE ? View.GONE : View.VISIBLE, view(R.id.player_bar_view).getVisibility());
        view(R.id.back_button_main_image_view).performClick();
        run(500);
        assertEquals(controls, view(R.id.player_bar_view).getVisibility());

        view(R.id.top_bar_close_button).performClick();
        // Close finishes the activity and sends KARAOKE_STOPPED with a null body.
        assertTrue(player.isFinishing());
        assertTrue(events.toString().contains("event KARAOKE_STOPPED null"));
    }

    @Test
    public void withoutPlusToneAndMelodyAskForPlusAndAgreeingSendsPremiumPress() {
        open(101, false);

        // Without Plus, tapping tone opens the Plus dialog instead of the tone picker, which stays
        // invisible.
        view(R.id.toneContainer).performClick();
        Dialog ask = dialog();
        assertNotNull(ask);
        assertEquals("Plus", text(ask, R.id.confirm_title_text_view));
        assertEquals(app.getString(R.string.MessageNoPlusTry), text(ask, R.id.confirm_desc_text_view));
        assertEquals("Get Plus", text(ask, R.id.confirm_agree));
        assertEquals("Cancel", text(ask, R.id.confirm_disagree));
        assertEquals(View.INVISIBLE, view(R.id.selectToneView).getVisibility());
        // Cancel closes only the dialog; the player stays open.
        ask.findViewById(R.id.confirm_disagree).performClick();
        assertFalse(player.isFinishing());

        view(R.id.melodyButtonContainer).performClick();
        // The melody toggle does not change: noMelodyButton stays invisible while the dialog asks.
        assertEquals(View.INVISIBLE, view(R.id.noMelodyButton).getVisibility());
        // Agreeing sends PREMIUM_PRESS with origin KARAOKE_PLAYER and closes the player.
        dialog().findViewById(R.id.confirm_agree).performClick();
        assertTrue(events.toString().contains("event PREMIUM_PRESS {\"origin\":\"KARAOKE_PLAYER\"}"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void withPlusToneAndMelodyPickTheSoundtrack() throws Exception {
        // Set before open so the player already sees Plus when it starts.
        AppSettings.accessors.setPremium(true);
        open(101, false);

        view(R.id.toneContainer).performClick();
        assertEquals(View.VISIBLE, view(R.id.selectToneView).getVisibility());
        // Picking +1 closes the picker and switches the stream to tone 1's melody file.
        view(R.id.plusone_TextView).performClick();
        assertEquals(View.INVISIBLE, view(R.id.selectToneView).getVisibility());
        // playingUrl throws checked exceptions, so inside the BooleanSupplier they are rethrown as
        // AssertionError.
        runUntil(() -> {
            try {
                return playingUrl().contains("/1_melody.m3u8");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        view(R.id.melodyButtonContainer).performClick();
        // Turning melody off keeps tone 1 and switches to its normal stream.
        assertEquals(View.VISIBLE, view(R.id.noMelodyButton).getVisibility());
        runUntil(() -> {
            try {
                return playingUrl().contains("/1_normal.m3u8");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // With Plus, none of these taps opened a dialog.
        assertEquals(null, dialog());
    }

    @Test
    public void aPlusSongEndsInTheBuyPlusViewForAUserWithoutPlus() {
        // Song 102 needs Plus; dragging to 14 s lets it reach its end, where a user without Plus
        // gets the buy-plus view and the lyrics page is hidden.
        open(102, true);
        dragSeekBarTo(14);
        runUntil(() -> view(R.id.buy_plus_view).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, view(R.id.karaoke_web_view).getVisibility());
        assertFalse(player.isFinishing());
        // "Not now" closes the player.
        view(R.id.buy_plus_karaoke_not_now_text_view_2).performClick();
        assertTrue(player.isFinishing());

        // A second open builds a new PlayerActivity into the field; the earlier intent was already
        // taken from the queue.
        open(102, true);
        dragSeekBarTo(14);
        runUntil(() -> view(R.id.buy_plus_view).getVisibility() == View.VISIBLE);
        // The record button is sent raw touch events, not a click.
        touch(view(R.id.recordingButtonBaseView));
        assertTrue(events.toString().contains("event PREMIUM_PRESS {\"origin\":\"KARAOKE_PLAYER\"}"));
        assertEquals(44700, AppSettings.accessors.getSongTime());
        assertTrue(player.isFinishing());

        // With Plus the same song simply closes at its end.
        AppSettings.accessors.setPremium(true);
        open(102, true);
        dragSeekBarTo(14);
        // With Plus the end just finishes the player, and buy-plus stays GONE.
        runUntil(() -> player.isFinishing());
        assertEquals(View.GONE, view(R.id.buy_plus_view).getVisibility());
    }

    @Test
    public void aSongTheServerDoesNotHaveShowsTheError() {
        KaraokePlayerManager manager = (KaraokePlayerManager) ((StandInApplication) app).js().getNativeModule("KaraokePlayerManager");
        // Song 999 is one the server has no data for.
        manager.showPlayerWithSongId(999, "3B8EA5", "", "Artist", "Title", false, false, false);
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        runUntil(() -> dialog() != null);
        // The failed load shows the generic error text in an info dialog.
        assertEquals(app.getString(R.string.GenericErrorMessage), text(dialog(), R.id.dialog_info_description));
    }
}
