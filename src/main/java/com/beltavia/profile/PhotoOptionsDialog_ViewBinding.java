/*
 * Binds PhotoOptionsDialog's title and four option containers and loads its three title strings
 * for ButterKnife. unbind clears those view fields again. The one-argument constructor searches
 * the window's decor view, so it has to run after the content view is set.
 */
package com.beltavia.profile;

import com.beltavia.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PhotoOptionsDialog_ViewBinding implements Unbinder {
  private PhotoOptionsDialog target;

  public PhotoOptionsDialog_ViewBinding(PhotoOptionsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoOptionsDialog_ViewBinding(PhotoOptionsDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or has another type, so the layout must
    // contain all five views.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.photo_options_title, "field 'titleTextView'", TextView.class);
    target.cameraContainer = Utils.findRequiredViewAsType(source, R.id.photo_options_camera_container, "field 'cameraContainer'", RelativeLayout.class);
    target.galleryContainer = Utils.findRequiredViewAsType(source, R.id.photo_options_gallery_container, "field 'galleryContainer'", RelativeLayout.class);
    target.removeContainer = Utils.findRequiredViewAsType(source, R.id.photo_options_remove_container, "field 'removeContainer'", RelativeLayout.class);
    target.cancelContainer = Utils.findRequiredViewAsType(source, R.id.photo_options_cancel_container, "field 'cancelContainer'", RelativeLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.changeAvatarTitle = res.getString(R.string.change_avatar);
    target.addAvatarTitle = res.getString(R.string.add_avatar);
    target.changeBackgroundTitle = res.getString(R.string.change_background);
  }

  @Override
  public void unbind() {
    PhotoOptionsDialog target = this.target;
    // unbind works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the title strings stay set.
    target.titleTextView = null;
    target.cameraContainer = null;
    target.galleryContainer = null;
    target.removeContainer = null;
    target.cancelContainer = null;
  }
}
