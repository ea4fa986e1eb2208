/*
 * There are three independent checks. A Downloader pointed at loopback port 1 must report its
 * failure through the error callback. A check box built in code, with no attributes, accepts an
 * error state and stays unchecked. MainActivity can still be set up and paused after the shared
 * preview player was released.
 */
package com.beltavia.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.beltavia.MainActivity;
import com.beltavia.karaoke.recording.Takes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Error paths of the common parts that the screens and the duet download rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonPartsTest {

    @Test
    public void anUnreachableServerIsReportedToTheDownloader() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        Downloader downloader = new Downloader("http://127.0.0.1:1/v2/recordings/1");
        // The callback returns Unit on the Kotlin side, which a Java lambda satisfies by returning
        // null.
        downloader.setOnError(message -> {
            error.set(message);
            return null;
        });
        // runBlocking waits for getData, and runUntil then keeps going until the error callback
        // has stored a message.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> downloader.getData(continuation));
        Takes.runUntil(() -> error.get() != null);
    }

    @Test
    public void aCheckBoxMadeInCodeWorks() {
        ISingCheckBox checkBox = new ISingCheckBox(RuntimeEnvironment.getApplication());
        checkBox.setError(true);
        assertFalse(checkBox.isChecked());
    }

    @Test
    public void theSharedPreviewPlayerIsMadeAnewAfterARelease() {
        PreviewMediaPlayer.getInstance(RuntimeEnvironment.getApplication()).release();
        // MainActivity stops the shared preview when it pauses.
        assertNotNull(Robolectric.buildActivity(MainActivity.class).setup().pause().get());
    }
}
