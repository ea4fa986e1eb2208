/*
 * Wires a CommunityActionButton's fields to views found by id under a source view, and clears them
 * again on unbind. Each lookup is required, so a missing id fails at once with an exception naming
 * the field.
 */
package com.beltavia.karaoke.recording.views;

import com.beltavia.R;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.common.ISingTextView;

public final class CommunityActionButton_ViewBinding implements Unbinder {
  private CommunityActionButton target;

  public CommunityActionButton_ViewBinding(CommunityActionButton target) {
    // With one argument, the target is its own source, so the ids are looked up in its own view
    // tree.
    this(target, target);
  }

  public CommunityActionButton_ViewBinding(CommunityActionButton target, View source) {
    this.target = target;

    target.recordingButtonStartBackground = Utils.findRequiredView(source, R.id.recordingButtonStartBackground, "field 'recordingButtonStartBackground'");
    target.recordingButtonBaseView = Utils.findRequiredViewAsType(source, R.id.recordingButtonBaseView, "field 'recordingButtonBaseView'", ConstraintLayout.class);
    target.recordingTextLabel = Utils.findRequiredViewAsType(source, R.id.recordingTextLabel, "field 'recordingTextLabel'", ISingTextView.class);
    // Here the id and the field name differ: communityActionButtonContainer is stored in
    // buttonContainer.
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.communityActionButtonContainer, "field 'buttonContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    CommunityActionButton target = this.target;
    // A second unbind finds target already null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordingButtonStartBackground = null;
    target.recordingButtonBaseView = null;
    target.recordingTextLabel = null;
    target.buttonContainer = null;
  }
}
