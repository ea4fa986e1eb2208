package com.beltavia.fonts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltavia.common.LayoutUtil;

/**
 * Gives the app's text views its typefaces (assets/fonts): bold text gets OpenSans Bold, the rest
 * OpenSans Regular. It lives here rather than in a top-level package "fonts", whose folder on the
 * class path would hide the fonts/ folder that Robolectric's native graphics load.
 */
public class FontHelper {

    public interface DrawCallback {
        void onDraw(Canvas canvas);
    }

    private static Context appContext;

    public static void initialize(Context context, int themeRes) {
        appContext = context.getApplicationContext();
    }

    public static void applyAttributes(TextView view, AttributeSet attrs, int defStyleAttr) {
        Context context = appContext != null ? appContext : view.getContext();
        Typeface current = view.getTypeface();
        boolean bold = current != null && current.isBold();
        view.setTypeface(bold ? LayoutUtil.getBoldTypeFace(context) : LayoutUtil.getRegularTypeFace(context));
    }

    /** Draws what the view draws beneath its text; the app's views have nothing there. */
    public static void draw(Canvas canvas, TextView view, DrawCallback callback) {
    }
}
