package fonts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.beltavia.common.LayoutUtil;

/**
 * Puts the app's own fonts (assets/fonts) on its text views: the style the view's attributes give
 * (android:textStyle) picks the bold or the regular face.
 */
public class FontHelper {

    private static Context appContext;

    public static void initialize(Context context, int themeRes) {
        appContext = context;
    }

    public static void applyAttributes(TextView view, AttributeSet attrs, int defStyleAttr) {
        Context context = appContext != null ? appContext : view.getContext();
        Typeface typeface = view.getTypeface();
        view.setTypeface(typeface != null && typeface.isBold() ? LayoutUtil.getBoldTypeFace(context) : LayoutUtil.getRegularTypeFace(context));
    }

    /**
     * The pass drawn before the view's own text; these fonts have none (no outline), so the view's
     * onDraw draws everything.
     */
    public static void draw(Canvas canvas, TextView view, DrawCallback callback) {
    }

    public interface DrawCallback {
        void onDraw(Canvas canvas);
    }
}
