package com.beltavia.karaoke.recording.views;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.common.ISingTextView;

/**
 * Binds RecordingButton's views by id. The first three ids are shared with
 * CommunityActionButton_ViewBinding, and recordingButtonBaseView's id with
 * ToneKeySelectionConfirmationButton_ViewBinding.
 */
public final class RecordingButton_ViewBinding implements Unbinder {
  private RecordingButton target;

  public RecordingButton_ViewBinding(RecordingButton target) {
    // Uses the target view itself as the root for the id lookups.
    this(target, target);
  }

  public RecordingButton_ViewBinding(RecordingButton target, View source) {
    this.target = target;

    target.recordingButtonStartBackground = Utils.findRequiredView(source, 2131362641, "field 'recordingButtonStartBackground'");
    target.recordingButtonBaseView = Utils.findRequiredViewAsType(source, 2131362639, "field 'recordingButtonBaseView'", ConstraintLayout.class);
    target.recordingTextLabel = Utils.findRequiredViewAsType(source, 2131362648, "field 'recordingTextLabel'", ISingTextView.class);
    target.recordingButtonFinishBackground = Utils.findRequiredViewAsType(source, 2131362640, "field 'recordingButtonFinishBackground'", ConstraintLayout.class);
    target.recordingButtonBackgroundSongColor = Utils.findRequiredView(source, 2131362637, "field 'recordingButtonBackgroundSongColor'");
    target.recordingButtonBackgroundDimView = Utils.findRequiredView(source, 2131362636, "field 'recordingButtonBackgroundDimView'");
    target.buttonContainer = Utils.findRequiredViewAsType(source, 2131362000, "field 'buttonContainer'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RecordingButton target = this.target;
    // Only the first unbind succeeds; later calls throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the seven assignments in the constructor; keep both lists in step.
    target.recordingButtonStartBackground = null;
    target.recordingButtonBaseView = null;
    target.recordingTextLabel = null;
    target.recordingButtonFinishBackground = null;
    target.recordingButtonBackgroundSongColor = null;
    target.recordingButtonBackgroundDimView = null;
    target.buttonContainer = null;
  }
}
