/*
 * Binds seven RecordingButton fields by id from a source view and nulls all seven on unbind. The
 * one-argument constructor uses the button as its own source. Typed lookups also cast, so a view
 * of the wrong class fails just as a missing id does.
 */
package com.beltavia.karaoke.recording.views;

import com.beltavia.R;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.common.ISingTextView;

public final class RecordingButton_ViewBinding implements Unbinder {
  private RecordingButton target;

  public RecordingButton_ViewBinding(RecordingButton target) {
    this(target, target);
  }

  public RecordingButton_ViewBinding(RecordingButton target, View source) {
    this.target = target;

    target.recordingButtonStartBackground = Utils.findRequiredView(source, R.id.recordingButtonStartBackground, "field 'recordingButtonStartBackground'");
    target.recordingButtonBaseView = Utils.findRequiredViewAsType(source, R.id.recordingButtonBaseView, "field 'recordingButtonBaseView'", ConstraintLayout.class);
    target.recordingTextLabel = Utils.findRequiredViewAsType(source, R.id.recordingTextLabel, "field 'recordingTextLabel'", ISingTextView.class);
    // The finish background must be a ConstraintLayout, while the start background on the line
    // above accepts any View.
    target.recordingButtonFinishBackground = Utils.findRequiredViewAsType(source, R.id.recordingButtonFinishBackground, "field 'recordingButtonFinishBackground'", ConstraintLayout.class);
    // The song colour and dim layers are bound as plain Views, so no cast check applies to them.
    target.recordingButtonBackgroundSongColor = Utils.findRequiredView(source, R.id.recordingButtonBackgroundSongColor, "field 'recordingButtonBackgroundSongColor'");
    target.recordingButtonBackgroundDimView = Utils.findRequiredView(source, R.id.recordingButtonBackgroundDimView, "field 'recordingButtonBackgroundDimView'");
    // This class reads buttonContainer from the id buttonContainer, unlike CommunityActionButton,
    // which uses a different id for the same field name.
    target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.buttonContainer, "field 'buttonContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RecordingButton target = this.target;
    // A cleared binding throws instead of silently doing nothing on a repeat unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordingButtonStartBackground = null;
    target.recordingButtonBaseView = null;
    target.recordingTextLabel = null;
    target.recordingButtonFinishBackground = null;
    target.recordingButtonBackgroundSongColor = null;
    target.recordingButtonBackgroundDimView = null;
    target.buttonContainer = null;
  }
}
