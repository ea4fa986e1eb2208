/*
 * Fills a ToneKeySelectionConfirmationButton's three view fields by id from a source view and
 * nulls them on unbind. The single-argument constructor treats the button as its own source, and a
 * missing or wrongly typed view makes construction throw.
 */
package com.beltavia.karaoke.recording.views;

import com.beltavia.R;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.common.ISingTextView;

public final class ToneKeySelectionConfirmationButton_ViewBinding implements Unbinder {
  private ToneKeySelectionConfirmationButton target;

  public ToneKeySelectionConfirmationButton_ViewBinding(ToneKeySelectionConfirmationButton target) {
    this(target, target);
  }

  public ToneKeySelectionConfirmationButton_ViewBinding(ToneKeySelectionConfirmationButton target,
      View source) {
    this.target = target;

    target.recordingButtonBaseView = Utils.findRequiredViewAsType(source, R.id.recordingButtonBaseView, "field 'recordingButtonBaseView'", ConstraintLayout.class);
    target.toneKeySelectionLabel = Utils.findRequiredViewAsType(source, R.id.toneKeySelectionLabel, "field 'toneKeySelectionLabel'", ISingTextView.class);
    // buttonBaseColor is bound as a plain View, so it needs no particular class.
    target.buttonBaseColor = Utils.findRequiredView(source, R.id.buttonBaseColor, "field 'buttonBaseColor'");
  }

  @Override
  public void unbind() {
    ToneKeySelectionConfirmationButton target = this.target;
    // Unbind works once; later calls throw because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recordingButtonBaseView = null;
    target.toneKeySelectionLabel = null;
    target.buttonBaseColor = null;
  }
}
