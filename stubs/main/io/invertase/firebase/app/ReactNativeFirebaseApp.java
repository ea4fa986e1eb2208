package io.invertase.firebase.app;

import android.content.Context;

/**
 * Stand-in for @react-native-firebase/app's holder of the application context, which the
 * library's init provider fills at start; here the application sets it.
 */
public class ReactNativeFirebaseApp {

    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
