/*
 * Fills every bound field of a RegisterViewController: views are looked up in the given root view,
 * and the animation, colors, drawables and strings are loaded from that view's context. unbind
 * detaches the target and nulls only the view fields, leaving the loaded resources in place. A
 * second unbind call throws because the target is already cleared.
 */
package com.beltavia.signIn.register;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.R;
import com.beltavia.common.ISingCheckBox;

public class RegisterViewController_ViewBinding implements Unbinder {
  /**
   * Held until unbind so that unbind can reach the fields; null afterwards marks the binding as
   * cleared.
   */
  private RegisterViewController target;

  public RegisterViewController_ViewBinding(RegisterViewController target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has a different type, and the quoted
    // field name is used in that error message.
    target.backContainer = Utils.findRequiredViewAsType(source, R.id.register_back_container, "field 'backContainer'", FrameLayout.class);
    target.usernameEditText = Utils.findRequiredViewAsType(source, R.id.register_name_edit_text, "field 'usernameEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.register_password_edit_text, "field 'passwordEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.register_email_edit_text, "field 'emailEditText'", EditText.class);
    target.standardRegisterContainer = Utils.findRequiredViewAsType(source, R.id.register_register_button_container, "field 'standardRegisterContainer'", FrameLayout.class);
    target.usernameContainer = Utils.findRequiredViewAsType(source, R.id.register_name_container, "field 'usernameContainer'", RelativeLayout.class);
    target.emailContainer = Utils.findRequiredViewAsType(source, R.id.register_email_container, "field 'emailContainer'", RelativeLayout.class);
    target.passwordContainer = Utils.findRequiredViewAsType(source, R.id.register_password_container, "field 'passwordContainer'", RelativeLayout.class);
    target.usernameErrorTextView = Utils.findRequiredViewAsType(source, R.id.register_name_error_text_view, "field 'usernameErrorTextView'", TextView.class);
    target.passwordErrorTextView = Utils.findRequiredViewAsType(source, R.id.register_password_error_text_view, "field 'passwordErrorTextView'", TextView.class);
    target.emailErrorTextView = Utils.findRequiredViewAsType(source, R.id.register_email_error_text_view, "field 'emailErrorTextView'", TextView.class);
    target.femaleContainer = Utils.findRequiredViewAsType(source, R.id.register_female_container, "field 'femaleContainer'", LinearLayout.class);
    target.femaleImageView = Utils.findRequiredViewAsType(source, R.id.register_female_image_view, "field 'femaleImageView'", ImageView.class);
    target.femaleTextView = Utils.findRequiredViewAsType(source, R.id.register_female_text_view, "field 'femaleTextView'", TextView.class);
    target.maleContainer = Utils.findRequiredViewAsType(source, R.id.register_male_container, "field 'maleContainer'", LinearLayout.class);
    target.maleImageView = Utils.findRequiredViewAsType(source, R.id.register_male_image_view, "field 'maleImageView'", ImageView.class);
    target.maleTextView = Utils.findRequiredViewAsType(source, R.id.register_male_text_view, "field 'maleTextView'", TextView.class);
    target.marketingCheckBox = Utils.findRequiredViewAsType(source, R.id.register_marketing_check_box, "field 'marketingCheckBox'", ISingCheckBox.class);
    target.privacyCheckBox = Utils.findRequiredViewAsType(source, R.id.register_privacy_check_box, "field 'privacyCheckBox'", ISingCheckBox.class);
    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.register_policy_terms_text_view, "field 'termsTextView'", TextView.class);

    // Resources come from the root view's context, not the context the controller stores.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
    // ContextCompat resolves colors and drawables against the context's current theme.
    target.defaultColor = ContextCompat.getColor(context, R.color.defaultTextColor);
    target.activeColor = ContextCompat.getColor(context, R.color.ising_red);
    target.termsColor = ContextCompat.getColor(context, R.color.iSingYellow);
    target.cursorColor = ContextCompat.getColor(context, R.color.errorTextColor);
    target.defaultShape = ContextCompat.getDrawable(context, R.drawable.default_text_placehoder_background);
    target.errorShape = ContextCompat.getDrawable(context, R.drawable.error_text_placehoder_background);
    target.activityNotFoundText = res.getString(R.string.activity_not_found_text);
    target.termsText = res.getString(R.string.registerTerms);
  }

  @Override
  public void unbind() {
    RegisterViewController target = this.target;
    // Clearing the target before nulling fields makes any later unbind call fail instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are released; the animation, colors, drawables and strings stay on the
    // target.
    target.backContainer = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.emailEditText = null;
    target.standardRegisterContainer = null;
    target.usernameContainer = null;
    target.emailContainer = null;
    target.passwordContainer = null;
    target.usernameErrorTextView = null;
    target.passwordErrorTextView = null;
    target.emailErrorTextView = null;
    target.femaleContainer = null;
    target.femaleImageView = null;
    target.femaleTextView = null;
    target.maleContainer = null;
    target.maleImageView = null;
    target.maleTextView = null;
    target.marketingCheckBox = null;
    target.privacyCheckBox = null;
    target.termsTextView = null;
  }
}
