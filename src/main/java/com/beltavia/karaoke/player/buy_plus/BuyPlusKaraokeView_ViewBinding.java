/*
 * Connects four child views of a BuyPlusKaraokeView to its fields and later clears them. The
 * one-argument constructor searches the target's own view tree, while the two-argument one
 * searches the root it is given. Each lookup goes through Utils.findRequiredViewAsType, which
 * throws if the id is missing or the view is of another type. unbind() works only once: it drops
 * the target reference first, so a second call throws "Bindings already cleared."
 */
package com.beltavia.karaoke.player.buy_plus;

import com.beltavia.R;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.common.ISingTextButton;
import com.beltavia.common.ISingTextView;
import com.beltavia.karaoke.recording.views.CommunityActionButton;

public final class BuyPlusKaraokeView_ViewBinding implements Unbinder {
  private BuyPlusKaraokeView target;

  @UiThread
  public BuyPlusKaraokeView_ViewBinding(BuyPlusKaraokeView target) {
    // The target is also the lookup root, so all four ids must be inside its own subtree.
    this(target, target);
  }

  @UiThread
  public BuyPlusKaraokeView_ViewBinding(BuyPlusKaraokeView target, View source) {
    this.target = target;

    target.karaokeBuyPlusTitle = Utils.findRequiredViewAsType(source, R.id.karaoke_buy_plus_title, "field 'karaokeBuyPlusTitle'", ISingTextView.class);
    target.karaokeBuyPlusDescription = Utils.findRequiredViewAsType(source, R.id.karaoke_buy_plus_description, "field 'karaokeBuyPlusDescription'", ISingTextView.class);
    target.notNowTextView2 = Utils.findRequiredViewAsType(source, R.id.buy_plus_karaoke_not_now_text_view_2, "field 'notNowTextView2'", ISingTextButton.class);
    target.communityActionButton = Utils.findRequiredViewAsType(source, R.id.community_action_button, "field 'communityActionButton'", CommunityActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyPlusKaraokeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.karaokeBuyPlusTitle = null;
    target.karaokeBuyPlusDescription = null;
    target.notNowTextView2 = null;
    target.communityActionButton = null;
  }
}
