package stubs;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the display's side of a SurfaceView, such as the camera preview (Robolectric's holder has no
 * surface): once the view is shown and laid out, its surface exists at the view's size and the holder's callbacks
 * hear of it, as on a device.
 */
@Implements(SurfaceView.class)
public class ShadowCameraPreview extends ShadowSurfaceView {

    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();
    private Surface surface;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (surface == null && view.isShown() && view.getWidth() > 0) {
                surface = new Surface(new SurfaceTexture(0));
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
                holder.emitSurfaceChanged(PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            }
        });
    }

    private class Holder extends FakeSurfaceHolder {
        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
