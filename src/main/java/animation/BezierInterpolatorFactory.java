package animation;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

/**
 * Interpolators that follow a cubic Bézier curve from (0,0) to (1,1) with the control points
 * (x1,y1) and (x2,y2), as CSS's cubic-bezier does.
 */
public class BezierInterpolatorFactory {

    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return PathInterpolatorCompat.create(x1, y1, x2, y2);
    }
}
