/*
 * Connects seven views of a PostProcessActivity by id and loads four title strings into its
 * fields. The one-argument constructor searches the activity's decor view. A missing id or a wrong
 * view type makes Utils.findRequiredViewAsType throw. unbind() nulls the seven view fields but
 * leaves the strings alone. It works only once, because it clears the stored target before
 * touching the fields.
 */
package com.beltavia.karaoke.recording.main;

import com.beltavia.R;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PostProcessActivity_ViewBinding implements Unbinder {
  private PostProcessActivity target;

  @UiThread
  public PostProcessActivity_ViewBinding(PostProcessActivity target) {
    // The decor view is the root of the whole window, so the layout holding these ids must already
    // be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostProcessActivity_ViewBinding(PostProcessActivity target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.post_process_title, "field 'titleTextView'", TextView.class);
    target.cancelContainer = Utils.findRequiredViewAsType(source, R.id.post_process_cancel_container, "field 'cancelContainer'", FrameLayout.class);
    target.nextContainer = Utils.findRequiredViewAsType(source, R.id.post_process_next_container, "field 'nextContainer'", FrameLayout.class);
    target.soloRecordingCoverContainer = Utils.findRequiredViewAsType(source, R.id.solo_recording_cover_container, "field 'soloRecordingCoverContainer'", FrameLayout.class);
    target.duetRecordingCoversContainer = Utils.findRequiredViewAsType(source, R.id.duet_recording_covers_container, "field 'duetRecordingCoversContainer'", ConstraintLayout.class);
    target.recordingAuthorCover = Utils.findRequiredViewAsType(source, R.id.duet_recording_author_cover, "field 'recordingAuthorCover'", ImageView.class);
    target.currentUserCover = Utils.findRequiredViewAsType(source, R.id.duet_recording_current_user_cover, "field 'currentUserCover'", ImageView.class);

    // The titles are read once here. They are plain strings, so unbind() has nothing to release
    // for them.
    Resources res = source.getContext().getResources();
    target.syncOptionsTitle = res.getString(R.string.sync_menu_title);
    target.reverbOptionsTitle = res.getString(R.string.reverb_title);
    target.volumeOptionsTitle = res.getString(R.string.volume_menu_title);
    target.postProcessTitle = res.getString(R.string.post_process_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostProcessActivity target = this.target;
    // A second unbind() finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.cancelContainer = null;
    target.nextContainer = null;
    target.soloRecordingCoverContainer = null;
    target.duetRecordingCoversContainer = null;
    target.recordingAuthorCover = null;
    target.currentUserCover = null;
  }
}
