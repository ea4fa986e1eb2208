/*
 * Binds PlusActivity's views, click handlers and string resources, and clears them again. The
 * constructor finds each required view, casts it to its field type, and wires the premium and back
 * buttons to premiumInfoButtonClicked and backClicked. It then loads the six bound strings from
 * resources. unbind nulls the view fields and removes both click listeners.
 */
package com.beltavia.plus;

import com.beltavia.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltavia.common.PremiumTypeButton;

public class PlusActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the binding as cleared.
   */
  private PlusActivity target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View view2131362590;
  private View view2131362589;

  public PlusActivity_ViewBinding(PlusActivity target) {
    // Uses the window's decor view as the root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PlusActivity_ViewBinding(final PlusActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field when the id is missing from the layout or the
    // view has the wrong type.
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", FrameLayout.class);
    target.rulesAndPrivacyText = Utils.findRequiredViewAsType(source, R.id.rules_and_privacy_text, "field 'rulesAndPrivacyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.premium_type_button, "field 'premiumTypeButton' and method 'premiumInfoButtonClicked'");
    target.premiumTypeButton = Utils.castView(view, R.id.premium_type_button, "field 'premiumTypeButton'", PremiumTypeButton.class);
    view2131362590 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled and
    // re-enabled on the main thread, so a fast double tap triggers one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.premiumInfoButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "method 'backClicked'");
    view2131362589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.noLoggedDialogTitle = res.getString(R.string.no_logged_dialog_title);
    target.noLoggedDesc = res.getString(R.string.no_logged_desc);
    target.logInText = res.getString(R.string.dialog_log_in);
    target.cancel = res.getString(R.string.komunikat_blad_praca);
    target.googlePlayHasPlusDesc = res.getString(R.string.premium_google_play_account_desc);
    target.confirmText = res.getString(R.string.confirm_text);
  }

  @Override
  public void unbind() {
    PlusActivity target = this.target;
    // A second call to unbind throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topContainer = null;
    target.rulesAndPrivacyText = null;
    target.premiumTypeButton = null;

    view2131362590.setOnClickListener(null);
    view2131362590 = null;
    view2131362589.setOnClickListener(null);
    view2131362589 = null;
  }
}
