package com.beltavia.karaoke.recording.views;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.common.ISingTextView;

/**
 * Binds the duet indicator's views. For each of the blue and red sides there are four avatar
 * ImageViews, an avatar container and an indicator container, plus the shared duetText and
 * componentContainer.
 */
public final class SingingUserIndicator_ViewBinding implements Unbinder {
  private SingingUserIndicator target;

  public SingingUserIndicator_ViewBinding(SingingUserIndicator target) {
    // The target view itself is the root for the id lookups.
    this(target, target);
  }

  public SingingUserIndicator_ViewBinding(SingingUserIndicator target, View source) {
    this.target = target;

    // Each quoted description names the field it is assigned to; keep them in step when renaming a
    // field.
    target.unknownBlueUserAvatar = Utils.findRequiredViewAsType(source, 2131362906, "field 'unknownBlueUserAvatar'", ImageView.class);
    target.unknownBlueUserInactive = Utils.findRequiredViewAsType(source, 2131362907, "field 'unknownBlueUserInactive'", ImageView.class);
    target.blueUserActiveAvatar = Utils.findRequiredViewAsType(source, 2131361975, "field 'blueUserActiveAvatar'", ImageView.class);
    target.blueUserInactiveAvatar = Utils.findRequiredViewAsType(source, 2131361977, "field 'blueUserInactiveAvatar'", ImageView.class);
    target.unknownRedUserAvatar = Utils.findRequiredViewAsType(source, 2131362908, "field 'unknownRedUserAvatar'", ImageView.class);
    target.unknownRedUserInactiveAvatar = Utils.findRequiredViewAsType(source, 2131362909, "field 'unknownRedUserInactiveAvatar'", ImageView.class);
    target.redUserActiveAvatar = Utils.findRequiredViewAsType(source, 2131362652, "field 'redUserActiveAvatar'", ImageView.class);
    target.redUserInactiveAvatar = Utils.findRequiredViewAsType(source, 2131362654, "field 'redUserInactiveAvatar'", ImageView.class);
    target.blueUserAvatarContainer = Utils.findRequiredViewAsType(source, 2131361976, "field 'blueUserAvatarContainer'", ConstraintLayout.class);
    target.redUserAvatarContainer = Utils.findRequiredViewAsType(source, 2131362653, "field 'redUserAvatarContainer'", ConstraintLayout.class);
    target.duetText = Utils.findRequiredViewAsType(source, 2131362155, "field 'duetText'", ISingTextView.class);
    target.blueIndicatorContainer = Utils.findRequiredViewAsType(source, 2131361974, "field 'blueIndicatorContainer'", ConstraintLayout.class);
    target.redIndicatorContainer = Utils.findRequiredViewAsType(source, 2131362651, "field 'redIndicatorContainer'", ConstraintLayout.class);
    target.componentContainer = Utils.findRequiredViewAsType(source, 2131362070, "field 'componentContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SingingUserIndicator target = this.target;
    // Unbinding is one-shot; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all fourteen fields bound in the constructor.
    target.unknownBlueUserAvatar = null;
    target.unknownBlueUserInactive = null;
    target.blueUserActiveAvatar = null;
    target.blueUserInactiveAvatar = null;
    target.unknownRedUserAvatar = null;
    target.unknownRedUserInactiveAvatar = null;
    target.redUserActiveAvatar = null;
    target.redUserInactiveAvatar = null;
    target.blueUserAvatarContainer = null;
    target.redUserAvatarContainer = null;
    target.duetText = null;
    target.blueIndicatorContainer = null;
    target.redIndicatorContainer = null;
    target.componentContainer = null;
  }
}
