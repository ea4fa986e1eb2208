/*
 * A disconnected network is simulated by marking one network type down in the shadow
 * ConnectivityManager and broadcasting the connectivity change. Only when both Wi-Fi and mobile
 * are down does the receiver start NoConnectionActivity, through the application with
 * FLAG_ACTIVITY_NEW_TASK. Another broadcast during the same outage starts nothing. Retry finishes
 * the screen with RESULT_OK, after which a later drop opens it again.
 */
package com.beltavia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltavia.MainActivity;
import com.beltavia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    /**
     * Network infos set on the shadow persist between calls, so drops accumulate: after Wi-Fi and
     * then mobile, both are disconnected.
     */
    private static void drop(MainActivity main, int type) {
        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLostConnectionOpensTheNoConnectionScreenOncePerDrop() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Wi-Fi off with mobile data still on is not offline.
        drop(main, ConnectivityManager.TYPE_WIFI);
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

        drop(main, ConnectivityManager.TYPE_MOBILE);
        Intent opened = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(NoConnectionActivity.class.getName(), opened.getComponent().getClassName());
        // The start comes from the application rather than an activity, so it needs a new task to
        // run in.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A repeated change broadcast during the same outage must not open a second screen.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main.getApplication()).getNextStartedActivity());

        // The screen is built from the very intent the receiver sent.
        NoConnectionActivity screen = Robolectric.buildActivity(NoConnectionActivity.class, opened).setup().get();
        screen.findViewById(R.id.no_connection_retry).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // A later drop shows the screen again.
        drop(main, ConnectivityManager.TYPE_MOBILE);
        // This start follows the retry, so the receiver opens the screen again for a fresh drop.
        assertEquals(NoConnectionActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
