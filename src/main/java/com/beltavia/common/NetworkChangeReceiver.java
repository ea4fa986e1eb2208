/*
 * Reacts to connectivity broadcasts by checking Wi-Fi and mobile state. While an activity is
 * registered, it opens NoConnectionActivity in a new task when neither network is connected or
 * connecting. The static currentActivity and isNoConnectionScreenShowed are shared by every
 * receiver instance and by other classes that read or set them.
 */
package com.beltavia.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Opens the no-connection screen once per lost connection; its Retry clears
 * isNoConnectionScreenShowed.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Only tested for null here; while it is null, broadcasts change nothing.
     */
    public static Activity currentActivity;
    public static boolean isNoConnectionScreenShowed = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (context == null) {
            return;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo wifiNetwork = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetwork = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (currentActivity != null) {
                // A network type the device lacks yields null and counts as down. The screen opens
                // only when neither type is connected.
                boolean wifiDown = wifiNetwork == null || !wifiNetwork.isConnectedOrConnecting();
                boolean mobileDown = mobileNetwork == null || !mobileNetwork.isConnectedOrConnecting();
                if (wifiDown && mobileDown && !isNoConnectionScreenShowed) {
                    // A receiver's context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    Intent noConnectionIntent = new Intent(context, NoConnectionActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(noConnectionIntent);
                    // Blocks repeat launches: if Wi-Fi stays down and mobile stays absent, a later
                    // broadcast finds the flag true and does nothing.
                    isNoConnectionScreenShowed = true;
                }
            }
        }
    }

    public static void setActivity(final Activity currentActivity) {
        NetworkChangeReceiver.currentActivity = currentActivity;
    }
}
