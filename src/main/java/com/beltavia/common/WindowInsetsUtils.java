package com.beltavia.common;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps views clear of the system bars when the window draws behind them.
 */
public class WindowInsetsUtils {

    /** Pads the view's top by the status bar's height, keeping its other padding. */
    public static void applyStatusBarTopPadding(View view) {
        int top = view.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            int statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(v.getPaddingLeft(), top + statusBar, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
    }
}
