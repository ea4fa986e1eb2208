package com.beltavia.common;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsUtils {

    /** Pads the view's top by the status bar's height, as the window insets report it. */
    public static void applyStatusBarTopPadding(View view) {
        final int paddingTop = view.getPaddingTop();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars());
            v.setPadding(v.getPaddingLeft(), paddingTop + statusBar.top, v.getPaddingRight(), v.getPaddingBottom());
            return insets;
        });
    }
}
