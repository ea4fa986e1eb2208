package io.invertase.firebase.crashlytics;

import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.invertase.firebase.app.ReactNativeFirebaseApp;

/**
 * Stand-in for @react-native-firebase/crashlytics' native helper (an npm package, not served as a Maven artifact):
 * hands the message to Firebase Crashlytics. Without a configured Firebase app (this project ships no Firebase
 * config) there is no Crashlytics to take it, so it goes to the log.
 */
public class ReactNativeFirebaseCrashlyticsNativeHelper {

    public static void log(String message) {
        if (FirebaseApp.getApps(ReactNativeFirebaseApp.getApplicationContext()).isEmpty()) {
            Log.i("Crashlytics", message);
            return;
        }
        FirebaseCrashlytics.getInstance().log(message);
    }
}
