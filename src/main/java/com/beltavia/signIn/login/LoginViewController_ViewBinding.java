/*
 * Copies views and resource values out of an inflated login layout into the fields of a
 * LoginViewController, and later clears the view fields again. The constructor needs a view tree
 * that contains every listed id. Each lookup fails with an exception naming the field when its
 * view is absent or has another type. unbind may run once, after which the binding no longer holds
 * the controller.
 */
package com.beltavia.signIn.login;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.R;
import com.beltavia.common.ISingTextView;

public class LoginViewController_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  private LoginViewController target;

  public LoginViewController_ViewBinding(LoginViewController target, View source) {
    this.target = target;

    // Each lookup searches the source view's subtree by id and casts the result; the message
    // string is used only to name the field when that fails.
    target.facebookLoginContainer = Utils.findRequiredViewAsType(source, R.id.facebookLoginContainer, "field 'facebookLoginContainer'", LinearLayout.class);
    target.logInContainer = Utils.findRequiredViewAsType(source, R.id.logInContainer, "field 'logInContainer'", FrameLayout.class);
    target.createAccountContainer = Utils.findRequiredViewAsType(source, R.id.createAccountContainer, "field 'createAccountContainer'", FrameLayout.class);
    target.loginEditText = Utils.findRequiredViewAsType(source, R.id.loginEditText, "field 'loginEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.facebookTextView = Utils.findRequiredViewAsType(source, R.id.facebookTextView, "field 'facebookTextView'", ISingTextView.class);
    target.logoTextView = Utils.findRequiredViewAsType(source, R.id.logoTextView, "field 'logoTextView'", ISingTextView.class);
    target.skipContainer = Utils.findRequiredViewAsType(source, R.id.skipContainer, "field 'skipContainer'", FrameLayout.class);
    target.wrongLoginDataTextView = Utils.findRequiredViewAsType(source, R.id.wrongLoginDataTextView, "field 'wrongLoginDataTextView'", TextView.class);
    target.forgotPasswordTextView = Utils.findRequiredViewAsType(source, R.id.forgotPasswordTextView, "field 'forgotPasswordTextView'", TextView.class);
    // Colours and strings are read through the source view's context, so they follow that
    // context's configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat resolves the colour in a way that works across platform levels.
    target.cursorColor = ContextCompat.getColor(context, R.color.commonAppColor);
    target.dialogWarningTitle = res.getString(R.string.login_unavailable_dialog_text);
    target.dialogConfirmButtonText = res.getString(R.string.network_retry_dialog_button);
  }

  @Override
  public void unbind() {
    LoginViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any second call hit the exception
    // above.
    this.target = null;

    // Only view references are released; the colour and the two dialog strings stay on the
    // controller.
    target.facebookLoginContainer = null;
    target.logInContainer = null;
    target.createAccountContainer = null;
    target.loginEditText = null;
    target.passwordEditText = null;
    target.facebookTextView = null;
    target.logoTextView = null;
    target.skipContainer = null;
    target.wrongLoginDataTextView = null;
    target.forgotPasswordTextView = null;
  }
}
