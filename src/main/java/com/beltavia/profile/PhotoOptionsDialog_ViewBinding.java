package com.beltavia.profile;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills the dialog's views and strings by resource id. Every id must exist in the layout the
 * dialog sets.
 */
public class PhotoOptionsDialog_ViewBinding implements Unbinder {
  private PhotoOptionsDialog target;

  public PhotoOptionsDialog_ViewBinding(PhotoOptionsDialog target) {
    // Uses the window's decor view as root, so it only works after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoOptionsDialog_ViewBinding(PhotoOptionsDialog target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, 2131362620, "field 'titleTextView'", TextView.class);
    target.cameraContainer = Utils.findRequiredViewAsType(source, 2131362616, "field 'cameraContainer'", RelativeLayout.class);
    target.galleryContainer = Utils.findRequiredViewAsType(source, 2131362618, "field 'galleryContainer'", RelativeLayout.class);
    target.removeContainer = Utils.findRequiredViewAsType(source, 2131362619, "field 'removeContainer'", RelativeLayout.class);
    target.cancelContainer = Utils.findRequiredViewAsType(source, 2131362617, "field 'cancelContainer'", RelativeLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.changeAvatarTitle = res.getString(2131886297);
    target.addAvatarTitle = res.getString(2131886118);
    target.changeBackgroundTitle = res.getString(2131886298);
  }

  @Override
  public void unbind() {
    PhotoOptionsDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views are cleared. The bound strings stay on the target.
    target.titleTextView = null;
    target.cameraContainer = null;
    target.galleryContainer = null;
    target.removeContainer = null;
    target.cancelContainer = null;
  }
}
