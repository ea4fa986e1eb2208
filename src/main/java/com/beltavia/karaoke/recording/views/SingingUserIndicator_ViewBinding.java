/*
 * Binds the fourteen view fields of a SingingUserIndicator, avatars, labels and containers for a
 * blue and a red side, by id from a source view, and nulls each of them on unbind. With one
 * argument the indicator is searched as its own source. Every lookup is required and typed, so the
 * layout must contain each id with the matching class, or construction throws with the field name
 * in the message.
 */
package com.beltavia.karaoke.recording.views;

import com.beltavia.R;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.common.ISingTextView;

public final class SingingUserIndicator_ViewBinding implements Unbinder {
  private SingingUserIndicator target;

  /**
   * Delegating with target twice means the indicator must already hold its inflated children when
   * this runs.
   */
  public SingingUserIndicator_ViewBinding(SingingUserIndicator target) {
    this(target, target);
  }

  public SingingUserIndicator_ViewBinding(SingingUserIndicator target, View source) {
    this.target = target;

    // The four blue avatar states are separate ImageViews; which one shows is left to the
    // indicator.
    target.unknownBlueUserAvatar = Utils.findRequiredViewAsType(source, R.id.unknownBlueUserAvatar, "field 'unknownBlueUserAvatar'", ImageView.class);
    // The field name lacks the Avatar suffix used by its red counterpart, and the id matches the
    // field exactly.
    target.unknownBlueUserInactive = Utils.findRequiredViewAsType(source, R.id.unknownBlueUserInactive, "field 'unknownBlueUserInactive'", ImageView.class);
    target.blueUserActiveAvatar = Utils.findRequiredViewAsType(source, R.id.blueUserActiveAvatar, "field 'blueUserActiveAvatar'", ImageView.class);
    target.blueUserInactiveAvatar = Utils.findRequiredViewAsType(source, R.id.blueUserInactiveAvatar, "field 'blueUserInactiveAvatar'", ImageView.class);
    // The red side mirrors the blue one with four ImageViews of its own.
    target.unknownRedUserAvatar = Utils.findRequiredViewAsType(source, R.id.unknownRedUserAvatar, "field 'unknownRedUserAvatar'", ImageView.class);
    target.unknownRedUserInactiveAvatar = Utils.findRequiredViewAsType(source, R.id.unknownRedUserInactiveAvatar, "field 'unknownRedUserInactiveAvatar'", ImageView.class);
    target.redUserActiveAvatar = Utils.findRequiredViewAsType(source, R.id.redUserActiveAvatar, "field 'redUserActiveAvatar'", ImageView.class);
    target.redUserInactiveAvatar = Utils.findRequiredViewAsType(source, R.id.redUserInactiveAvatar, "field 'redUserInactiveAvatar'", ImageView.class);
    // These containers must be ConstraintLayouts; a different layout class under the same id fails
    // the cast check.
    target.blueUserAvatarContainer = Utils.findRequiredViewAsType(source, R.id.blueUserAvatarContainer, "field 'blueUserAvatarContainer'", ConstraintLayout.class);
    target.redUserAvatarContainer = Utils.findRequiredViewAsType(source, R.id.redUserAvatarContainer, "field 'redUserAvatarContainer'", ConstraintLayout.class);
    // duetText must be the app's ISingTextView, not a plain TextView.
    target.duetText = Utils.findRequiredViewAsType(source, R.id.duetText, "field 'duetText'", ISingTextView.class);
    target.blueIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.blueIndicatorContainer, "field 'blueIndicatorContainer'", ConstraintLayout.class);
    target.redIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.redIndicatorContainer, "field 'redIndicatorContainer'", ConstraintLayout.class);
    target.componentContainer = Utils.findRequiredViewAsType(source, R.id.componentContainer, "field 'componentContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    SingingUserIndicator target = this.target;
    // Throws on a second unbind, since target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the views be collected once the indicator drops this binding.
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
