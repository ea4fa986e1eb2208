/*
 * Fills a DuetAuthorRecordingPreview's four view fields by id from a source view, and nulls them
 * on unbind. The one-argument constructor searches the target itself. Any id that is not found
 * makes construction throw, naming the field it was meant for.
 */
package com.beltavia.karaoke.recording.views;

import com.beltavia.R;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class DuetAuthorRecordingPreview_ViewBinding implements Unbinder {
  private DuetAuthorRecordingPreview target;

  public DuetAuthorRecordingPreview_ViewBinding(DuetAuthorRecordingPreview target) {
    this(target, target);
  }

  public DuetAuthorRecordingPreview_ViewBinding(DuetAuthorRecordingPreview target, View source) {
    this.target = target;

    target.authorRecordingPreviewBaseView = Utils.findRequiredViewAsType(source, R.id.authorRecordingPreviewBaseView, "field 'authorRecordingPreviewBaseView'", ConstraintLayout.class);
    // The typed lookup also checks that the view is a media3 PlayerView, and fails if the layout
    // holds another class.
    target.authorRecordingSimpleExoPlayerView = Utils.findRequiredViewAsType(source, R.id.authorRecordingSimpleExoPlayerView, "field 'authorRecordingSimpleExoPlayerView'", PlayerView.class);
    target.authorRecordingPreviewCover = Utils.findRequiredViewAsType(source, R.id.authorRecordingPreviewCover, "field 'authorRecordingPreviewCover'", ImageView.class);
    // The dim view is bound untyped, so any View class satisfies it.
    target.authorRecordingPreviewDimView = Utils.findRequiredView(source, R.id.authorRecordingPreviewDimView, "field 'authorRecordingPreviewDimView'");
  }

  @Override
  public void unbind() {
    DuetAuthorRecordingPreview target = this.target;
    // Clearing target first makes unbind usable only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authorRecordingPreviewBaseView = null;
    target.authorRecordingSimpleExoPlayerView = null;
    target.authorRecordingPreviewCover = null;
    target.authorRecordingPreviewDimView = null;
  }
}
