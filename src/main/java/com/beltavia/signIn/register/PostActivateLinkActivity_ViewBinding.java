/*
 * Wires the post-activate layout to PostActivateLinkActivity. It fills the missing-link text view
 * and the toast string, and attaches a debounced listener that calls backClicked. unbind may run
 * once; it removes that listener and drops the references.
 */
package com.beltavia.signIn.register;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltavia.R;

public class PostActivateLinkActivity_ViewBinding implements Unbinder {
  private PostActivateLinkActivity target;

  private View backView;

  public PostActivateLinkActivity_ViewBinding(PostActivateLinkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PostActivateLinkActivity_ViewBinding(PostActivateLinkActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not a TextView.
    target.activateLinkMissingTextView = Utils.findRequiredViewAsType(source, R.id.activateLinkMissingTextView, "field 'activateLinkMissingTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.backView, "method 'backClicked'");
    // Kept in a field so unbind can detach the listener later.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClicked();
      }
    });
    // The toast text is read through the source view's context resources.
    Resources res = source.getContext().getResources();
    target.resendToastText = res.getString(R.string.drawer_resend_activate_link_button_toast);
  }

  @Override
  public void unbind() {
    PostActivateLinkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activateLinkMissingTextView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
