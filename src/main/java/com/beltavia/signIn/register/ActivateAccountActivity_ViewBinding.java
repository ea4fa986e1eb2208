/*
 * Wires the activate-account layout to ActivateAccountActivity. It fills the description view and
 * the three string fields, and attaches debounced click listeners that call backClicked and
 * missingLinkClicked. unbind detaches both listeners, drops the view references and may run only
 * once.
 */
package com.beltavia.signIn.register;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltavia.R;

public class ActivateAccountActivity_ViewBinding implements Unbinder {
  private ActivateAccountActivity target;

  private View backView;
  private View missingLinkView;

  /**
   * Using the window's decor view lets the lookups search the whole activity layout.
   */
  public ActivateAccountActivity_ViewBinding(ActivateAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivateAccountActivity_ViewBinding(ActivateAccountActivity target, View source) {
    this.target = target;

    target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
    // The local variable is reused for the second lookup, so each view is first saved in its own
    // field for unbind to detach.
    View backView;
    backView = Utils.findRequiredView(source, R.id.back, "method 'backClicked'");
    this.backView = backView;
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // has handled the first one, so rapid taps call backClicked once.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked();
      }
    });
    backView = Utils.findRequiredView(source, R.id.missingLinkView, "method 'missingLinkClicked'");
    this.missingLinkView = backView;
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.missingLinkClicked();
      }
    });
    Resources res = source.getContext().getResources();
    target.desc1 = res.getString(R.string.activate_account_desc_1);
    target.desc2 = res.getString(R.string.activate_account_desc_2);
    target.resendToastText = res.getString(R.string.drawer_resend_activate_link_button_toast);
  }

  @Override
  public void unbind() {
    ActivateAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descTextView = null;

    // Removing the listeners means the views no longer reference the activity through the
    // anonymous listener classes.
    backView.setOnClickListener(null);
    backView = null;
    missingLinkView.setOnClickListener(null);
    missingLinkView = null;
  }
}
