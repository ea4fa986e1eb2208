/*
 * Assigns the SaveViewController view fields by finding each required view by id in the source
 * view and casting it to the field's type. It then resolves the accent colour and the two icons
 * from the source view's context. unbind detaches the target and nulls every view field, and may
 * only be called once.
 */
package com.beltavia.karaoke.recording.main;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.R;
import com.beltavia.common.ISingTextView;

public class SaveViewController_ViewBinding implements Unbinder {
  private SaveViewController target;

  /**
   * Each lookup throws if the id is missing or the view is not of the given class; the quoted
   * field name appears in that error.
   */
  public SaveViewController_ViewBinding(SaveViewController target, View source) {
    this.target = target;

    target.closeContainer = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'closeContainer'", FrameLayout.class);
    target.videoImageView = Utils.findRequiredViewAsType(source, R.id.ivCoverPhotoBg, "field 'videoImageView'", ImageView.class);
    target.songArtistTextView = Utils.findRequiredViewAsType(source, R.id.tvSongArtist, "field 'songArtistTextView'", TextView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tvSongTitle, "field 'titleTextView'", TextView.class);
    target.descEditText = Utils.findRequiredViewAsType(source, R.id.etCv, "field 'descEditText'", EditText.class);
    target.publicOptionsContainer = Utils.findRequiredViewAsType(source, R.id.llPrivacy, "field 'publicOptionsContainer'", RelativeLayout.class);
    target.publicStatusContainer = Utils.findRequiredViewAsType(source, R.id.ivAllowShowToPublicCB, "field 'publicStatusContainer'", FrameLayout.class);
    target.publicStatusImageView = Utils.findRequiredViewAsType(source, R.id.allowShowToPublicCB, "field 'publicStatusImageView'", ImageView.class);
    target.saveContainer = Utils.findRequiredViewAsType(source, R.id.flSaveCv, "field 'saveContainer'", FrameLayout.class);
    target.saveTextView = Utils.findRequiredViewAsType(source, R.id.tvSaveCv, "field 'saveTextView'", TextView.class);
    target.commentsStatusContainer = Utils.findRequiredViewAsType(source, R.id.ivAllowCommentByFollowersCB, "field 'commentsStatusContainer'", FrameLayout.class);
    target.commentsStatusImageView = Utils.findRequiredViewAsType(source, R.id.allowCommentByFollowersCB, "field 'commentsStatusImageView'", ImageView.class);
    target.commentsOptionsContainer = Utils.findRequiredViewAsType(source, R.id.llAllowCommentByFollowers, "field 'commentsOptionsContainer'", RelativeLayout.class);
    target.navbarTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'navbarTitle'", ISingTextView.class);

    // Resources are resolved against the view's own context, not the controller's stored context.
    Context context = source.getContext();
    // ContextCompat reads colours and drawables in a way that works across API levels.
    target.cursorColor = ContextCompat.getColor(context, R.color.colorAccent);
    target.publicImage = ContextCompat.getDrawable(context, R.drawable.publish_icon);
    target.privateImage = ContextCompat.getDrawable(context, R.drawable.hide_icon);
  }

  @Override
  public void unbind() {
    SaveViewController target = this.target;
    // A second call throws, because the target is cleared below on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the colour and drawable fields keep their values.
    target.closeContainer = null;
    target.videoImageView = null;
    target.songArtistTextView = null;
    target.titleTextView = null;
    target.descEditText = null;
    target.publicOptionsContainer = null;
    target.publicStatusContainer = null;
    target.publicStatusImageView = null;
    target.saveContainer = null;
    target.saveTextView = null;
    target.commentsStatusContainer = null;
    target.commentsStatusImageView = null;
    target.commentsOptionsContainer = null;
    target.navbarTitle = null;
  }
}
