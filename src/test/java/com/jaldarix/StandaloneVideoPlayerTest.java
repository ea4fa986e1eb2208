/*
 * Tests the StandaloneVideoPlayer native module and the RNTPlayerVideo view against a real clip,
 * generated by ffmpeg in a temporary folder. setUp takes the module from the application's JS
 * context, clears leftover players and creates one, so index 0 refers to it. Calls that return
 * through a Promise get a proxy that records the method name and first argument. answer idles the
 * main looper so the settlement is recorded before it is read. runUntil waits for the player to
 * reach a duration or position.
 */
package com.jaldarix;

import static com.beltavia.karaoke.recording.Takes.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.beltavia.ReactViews;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.JsContext;
import stubs.StandInApplication;

/** The standalone video player module and its RNTPlayerVideo view, playing a clip made with ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class StandaloneVideoPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> settled = new ArrayList<>();
    private StandaloneVideoPlayer module;

    @Before
    public void setUp() {
        module = (StandaloneVideoPlayer) ((StandInApplication) RuntimeEnvironment.getApplication()).js().getNativeModule("StandaloneVideoPlayer");
        // The players are app-wide: those of earlier tests go first.
        module.clear();
        module.newInstance();
        ShadowLooper.idleMainLooper();
    }

    private Promise promise() {
        // Each settlement is recorded as e.g. "resolve 2.0" or "reject E_NO_PLAYER".
        return JsContext.proxy(Promise.class, (method, args) -> settled.add(method.getName() + " " + args[0]));
    }

    private String answer(java.util.function.Consumer<Promise> call) {
        // Clears earlier results, so get(0) is this call's first settlement; it throws if the call
        // settled nothing.
        settled.clear();
        call.accept(promise());
        ShadowLooper.idleMainLooper();
        return settled.get(0);
    }

    private String clip() throws Exception {
        File clip = new File(folder.getRoot(), "clip.mp4");
        // A 2 s, 10 fps, 64x48 test pattern from ffmpeg's lavfi source. ffmpeg must be on the
        // PATH, and a non-zero exit fails the test. The clip is passed on as a file URI.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10",
                "-t", "2", "-pix_fmt", "yuv420p", clip.getPath()).inheritIO().start();
        assertEquals(0, ffmpeg.waitFor());
        return clip.toURI().toString();
    }

    @Test
    public void playsALoadedClipInTheBoundView() throws Exception {
        module.load(0, clip(), false, false, false, 0);
        PlayerVideo instance = PlayerVideo.instances.get(0);
        runUntil(() -> instance.getPlayer().getDuration() > 0);
        // The 2 s clip resolves a duration of 2.0, in seconds.
        assertEquals("resolve 2.0", answer(promise -> module.getDuration(0, promise)));

        // The instance index is given as a double, the way JS numbers arrive; the view bound to
        // index 0 shares that player object.
        MyPlayerView view = new ReactViews().view("RNTPlayerVideo", JavaOnlyMap.of("playerInstance", 0.0, "isBoundToPlayer", true));
        assertSame(instance.getPlayer(), view.getPlayer());
        // Hidden until the player has drawn its first frame.
        assertEquals(0f, view.getAlpha(), 0f);

        module.play(0);
        runUntil(() -> instance.getPlayer().getCurrentPosition() >= 500);
        module.pause(0);
        // After the pause, seeking to 1.5 s and rewinding by 1 s leaves the progress at 1.5 - 1 =
        // 0.5.
        module.seek(0, 1.5);
        module.seekRewind(0, 1);
        assertEquals("resolve 0.5", answer(promise -> module.getProgress(0, promise)));
        module.setMuted(0, true);
        assertEquals("resolve true", answer(promise -> module.getMuted(0, promise)));
    }

    @Test
    public void askingAfterAPlayerThatIsNotThereIsRejected() {
        // Only index 0 exists after setUp, so index 1 is rejected with E_NO_PLAYER.
        assertEquals("reject E_NO_PLAYER", answer(promise -> module.getProgress(1, promise)));
    }
}
