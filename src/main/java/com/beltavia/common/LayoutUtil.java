package com.beltavia.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;

import androidx.core.view.WindowCompat;

import com.beltavia.R;

/**
 * Screen sizes, unit conversion, the app's typefaces (assets/fonts) and the system bars.
 */
public class LayoutUtil {

    private static Typeface regular, semibold, bold, extraBold, ptSansBold;

    /** The navigation bar's height in px, 0 where the device has none. */
    public static int getNavigationDimensions(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Whether the system navigates by gestures (interaction mode 2) instead of buttons. */
    public static boolean hasGestureNavigation(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id > 0 && resources.getInteger(id) == 2;
    }

    /** The height in px of the recording screen's top area (cover and title), 0 outside that screen. */
    public static int getRecordingScreenTopHeight(Activity activity) {
        View top = activity.findViewById(R.id.recording_activity_top_content);
        return top != null ? top.getHeight() : 0;
    }

    public static int pxToDp(int px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return Math.round(dpToPx((float) dp));
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static Typeface getRegularTypeFace(Context context) {
        if (regular == null) regular = load(context, "fonts/OpenSans-Regular.ttf", Typeface.NORMAL);
        return regular;
    }

    public static Typeface getSemiboldTypeFace(Context context) {
        if (semibold == null) semibold = load(context, "fonts/OpenSans-SemiBold.ttf", Typeface.BOLD);
        return semibold;
    }

    public static Typeface getBoldTypeFace(Context context) {
        if (bold == null) bold = load(context, "fonts/OpenSans-Bold.ttf", Typeface.BOLD);
        return bold;
    }

    public static Typeface getExtraBoldTypeFace(Context context) {
        if (extraBold == null) extraBold = load(context, "fonts/OpenSans-ExtraBold.ttf", Typeface.BOLD);
        return extraBold;
    }

    public static Typeface getPT_Sans_BoldTypeFace(Context context) {
        if (ptSansBold == null) ptSansBold = load(context, "fonts/PTSans-Bold.ttf", Typeface.BOLD);
        return ptSansBold;
    }

    private static Typeface load(Context context, String asset, int fallbackStyle) {
        try {
            return Typeface.createFromAsset(context.getAssets(), asset);
        } catch (RuntimeException e) {
            return Typeface.defaultFromStyle(fallbackStyle);
        }
    }

    /** Light navigation bar icons on a dark bar when isDark, dark icons otherwise. */
    public static void setNavigationBarTheme(Activity activity, boolean isDark) {
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightNavigationBars(!isDark);
    }

    public static void setNavigationBarBackground(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Light status bar icons on a dark bar when isDark, dark icons otherwise. */
    public static void setStatusBarTheme(Activity activity, boolean isDark) {
        WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(!isDark);
    }

    public static void setStatusBarBackground(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
