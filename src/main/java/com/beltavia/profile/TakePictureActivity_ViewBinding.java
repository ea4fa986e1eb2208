/*
 * Binds TakePictureActivity's views, click handlers and overlay drawables for ButterKnife. The
 * texture view is both a field and a click target for focusing. The take, cancel and swap-camera
 * buttons are bound only as click targets. Every listener is a DebouncingOnClickListener, so a
 * burst of taps on these views triggers only the first until it has been handled. unbind clears
 * the view fields, removes every listener and may run only once.
 */
package com.beltavia.profile;

import com.beltavia.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TakePictureActivity_ViewBinding implements Unbinder {
  private TakePictureActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners; the progress bar and overlay
   * have no listener.
   */
  private View textureViewClickView;

  private View takePictureClickView;

  private View cancelClickView;

  private View swapCameraClickView;

  public TakePictureActivity_ViewBinding(TakePictureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TakePictureActivity_ViewBinding(final TakePictureActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView then checks that the view is an
    // AutoFitTextureView.
    view = Utils.findRequiredView(source, R.id.take_picture_texture_view, "field 'textureView' and method 'viewClicked'");
    target.textureView = Utils.castView(view, R.id.take_picture_texture_view, "field 'textureView'", AutoFitTextureView.class);
    textureViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewClicked();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.take_picture_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.overlayImageView = Utils.findRequiredViewAsType(source, R.id.take_picture_overlay, "field 'overlayImageView'", ImageView.class);
    // The button is not stored on the activity; only its click is bound.
    view = Utils.findRequiredView(source, R.id.take_picture_button, "method 'takePictureClicked'");
    takePictureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePictureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_picture_cancel, "method 'cancelClicked'");
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.take_picture_swap_camera, "method 'swapCameraClicked'");
    swapCameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.swapCameraClicked();
      }
    });

    Context context = source.getContext();
    // Both overlays are loaded at bind time, and unbind does not clear them.
    target.avatarOverlay = ContextCompat.getDrawable(context, R.drawable.avatar_overlay);
    target.backgroundOverlay = ContextCompat.getDrawable(context, R.drawable.background_overlay);
  }

  @Override
  public void unbind() {
    TakePictureActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textureView = null;
    target.progressBar = null;
    target.overlayImageView = null;

    // Removing each listener drops the view's reference to the listener, which holds the activity.
    textureViewClickView.setOnClickListener(null);
    textureViewClickView = null;
    takePictureClickView.setOnClickListener(null);
    takePictureClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;
    swapCameraClickView.setOnClickListener(null);
    swapCameraClickView = null;
  }
}
