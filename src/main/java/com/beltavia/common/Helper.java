package com.beltavia.common;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.appcompat.app.AppCompatActivity;

public class Helper {

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 fits in an int, so the int product does not overflow before
     * it is widened to long.
     */
    private static long        ONE_DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    public static SpannableStringBuilder coloredString(String text, int color) {
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder();
        SpannableString         ss = new SpannableString(text);

        ss.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);

        ssbuilder.append(ss);
        return ssbuilder;
    }

    // Returns wheter is 24hs or more from a previous time point
    public static boolean is24HoursFromTime(long time){
        // The time is in epoch milliseconds; a time in the future gives a negative difference and
        // returns false.
        long millsFromTime = System.currentTimeMillis() - time;
        return (millsFromTime >= ONE_DAY_IN_MILLIS);
    }

    // Returns whether the activity is destroyed or not
    public static boolean isActivityDestroyed(Context context){
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        Activity activity = (AppCompatActivity)context;
        boolean destroyed = activity.isFinishing();

        // An activity that is finishing also counts as destroyed.
        destroyed = destroyed || activity.isDestroyed();

        return destroyed;
    }

    // Returns whether the specified string is a valid one
    public static boolean isValidString(String string){
        // The literal text "null", in any case, is rejected as well.
        return (string != null && !string.isEmpty() && ! string.equalsIgnoreCase("null"));
    }

    // Creates a time @param seconds in string with the format m:ss
    public static String makeTimeString(int seconds) {

        // -1 gives "00:00", which has two minute digits, unlike other results; for example, 125
        // gives "2:05" and 600 gives "10:00".
        if (seconds == -1) {
            return "00:00";
        } else {
            String secs = "";
            int minutes = seconds / 60;
            int modulus = seconds % 60;

            if (modulus < 10) {
                secs = "0";
            }

            return "" + minutes + ":" + secs + modulus;
        }
    }

    /**
     * Return a double value rounding a @param value to the specified @param places
     */
    public static double round(double value, int places) {
        // Example: round(3.14159, 2) uses power 100, and 314.159 rounds to 314, giving 3.14. The
        // int cast holds 10^places only for places 0 to 9.
        double power = (int) Math.pow(10, places);
        return Math.round(value * power) / power;
    }
}
