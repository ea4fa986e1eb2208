/*
 * The splash is launched with a deep-link view intent carrying a source extra, and the main looper
 * is run forward so its delayed work can happen. The test checks that MainActivity is started with
 * the same action, data and extra, that the splash is finishing, and that the home and temp
 * folders exist. A MainActivity is then built from that forwarded intent to check its React main
 * component name.
 */
package com.beltavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.beltavia.common.EndpointBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void splashHandsItsIntentToMainActivityAndCreatesTheFolders() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("karaoke://song/101")).putExtra("source", "push");
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class, launch).setup();

        // This advances the main looper by 3000 ms, so work posted with delays up to then runs;
        // the hand-off has to happen within that window.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);

        // getNextStartedActivity pops the recorded start, so each started activity is seen only
        // once.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("karaoke://song/101"), next.getData());
        assertEquals("push", next.getStringExtra("source"));
        assertTrue(splash.get().isFinishing());
        assertTrue(new File(EndpointBuilder.getHomeDirectoryPath()).isDirectory());
        assertTrue(new File(EndpointBuilder.getTempDirectoryPath()).isDirectory());

        // Building from next, not from a fresh intent, proves that the forwarded intent is enough
        // to start the React screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Beltavia", main.getReactActivityDelegate().getMainComponentName());
    }
}
