/*
 * Drives the registration screen's views for a presenter that holds the logic: the constructor
 * binds views and resources, then setupView stores the presenter, styles the screen and wires
 * every listener. User actions flow out as presenter calls (register, gender choice, back, terms,
 * policy, field focus loss), and the presenter calls back through the
 * IRegisterViewControllerCallback methods to show errors, toggle the button, show the loading
 * dialog or move to the next activity. setupView must run before the presenter is used by any
 * listener, and the context is cast to RegisterActivity in several places, so it must be that
 * activity.
 */
package com.beltavia.signIn.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindAnim;
import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltavia.R;
import com.beltavia.common.EditTextTint;
import com.beltavia.common.ISingCheckBox;
import com.beltavia.common.KeyboardUtil;
import com.beltavia.common.LayoutUtil;
import com.beltavia.common.LoadingDialog;

public class RegisterViewController implements IRegisterViewControllerCallback {
    private static final String TAG = "regTag";

    @BindView(R.id.register_back_container) FrameLayout backContainer;
    @BindView(R.id.register_name_edit_text) EditText usernameEditText;
    @BindView(R.id.register_password_edit_text) EditText passwordEditText;
    @BindView(R.id.register_email_edit_text) EditText emailEditText;
    @BindView(R.id.register_register_button_container) FrameLayout standardRegisterContainer;
    @BindView(R.id.register_name_container) RelativeLayout usernameContainer;
    @BindView(R.id.register_email_container) RelativeLayout emailContainer;
    @BindView(R.id.register_password_container) RelativeLayout passwordContainer;
    @BindView(R.id.register_name_error_text_view) TextView usernameErrorTextView;
    @BindView(R.id.register_password_error_text_view) TextView passwordErrorTextView;
    @BindView(R.id.register_email_error_text_view) TextView emailErrorTextView;
    @BindView(R.id.register_female_container) LinearLayout femaleContainer;
    @BindView(R.id.register_female_image_view) ImageView femaleImageView;
    @BindView(R.id.register_female_text_view) TextView femaleTextView;
    @BindView(R.id.register_male_container) LinearLayout maleContainer;
    @BindView(R.id.register_male_image_view) ImageView maleImageView;
    @BindView(R.id.register_male_text_view) TextView maleTextView;
    @BindView(R.id.register_marketing_check_box) ISingCheckBox marketingCheckBox;
    @BindView(R.id.register_privacy_check_box) ISingCheckBox privacyCheckBox;
    @BindView(R.id.register_policy_terms_text_view) TextView termsTextView;

    @BindAnim(R.anim.shake_animation) Animation shakeAnimation;

    @BindColor(R.color.defaultTextColor) int defaultColor;
    @BindColor(R.color.ising_red) int activeColor;
    @BindColor(R.color.iSingYellow) int termsColor;
    @BindColor(R.color.errorTextColor) int cursorColor;

    @BindDrawable(R.drawable.default_text_placehoder_background) Drawable defaultShape;
    @BindDrawable(R.drawable.error_text_placehoder_background) Drawable errorShape;

    @BindString(R.string.activity_not_found_text) String activityNotFoundText;
    @BindString(R.string.registerTerms) String termsText;

    private Context mContext;
    private IRegisterPresenterCallback presenter;
    private LoadingDialog loadingDialog;

    //region Status bar
    private void setStatusBarColor() {
        ((RegisterActivity)mContext).getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.ising_red));
    }
    //endregion

    //region Main setup
    private void setClickableText() {
        // Builds the terms sentence with two clickable phrases, each routed to its own presenter
        // method, and makes the text view respond to taps on them.
        SpannableString spannableString = new SpannableString(termsText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(termsColor);

        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.termsClicked();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(termsColor);
                // Drops the default link underline so the phrase shows only in the terms color.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                presenter.policyClicked();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(termsColor);
                ds.setUnderlineText(false);
            }
        };

        // Picks which pair of phrases to look for by checking whether the localized text contains
        // the first phrase; otherwise the English pair is used.
        String startTerm = "regulaminem";
        String policyTerm = "polityk\u0105 prywatno\u015bci";
        if (termsText.contains(startTerm)) {
            startTerm = "regulaminem";
            policyTerm = "polityk\u0105 prywatno\u015bci";
        } else {
            startTerm = "terms and conditions";
            policyTerm ="privacy policy";
        }

        // Both phrases must occur in termsText: a missing one gives indexOf -1 and setSpan then
        // rejects the negative start. Example: if "terms and conditions" starts at index 10, the
        // span covers 10 to 30.
        int startPositionClick = termsText.indexOf(startTerm);
        int endPositionClick = startPositionClick + startTerm.length();

        int startPolicy = termsText.indexOf(policyTerm);
        int endPolicy = startPolicy + policyTerm.length();

        spannableString.setSpan(termsSpan, startPositionClick, endPositionClick , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, startPositionClick, endPositionClick, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(policySpan, startPolicy, endPolicy , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, startPolicy, endPolicy, Spannable.SPAN_INCLUSIVE_INCLUSIVE);



        termsTextView.setText(spannableString);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; without it onClick never
        // fires.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the tapped phrase from flashing a background color.
        termsTextView.setHighlightColor(Color.TRANSPARENT);
    }
    //endregion

    public RegisterViewController(Context context, View view) {
        // Binding runs first so every annotated view, color, drawable, animation and string is
        // assigned before any other method touches them.
        ButterKnife.bind(this, view);
        mContext = context;
    }

    //region IRegisterViewControllerCallback
    @Override
    public void setupView(IRegisterPresenterCallback presenterCallback) {
        // The presenter is stored before anything else because the clickable spans and every
        // listener below call it.
        presenter = presenterCallback;
        setStatusBarColor();
        setClickableText();

        // All three fields share one try block, so a tint failure on one field skips those after
        // it; the failure is only logged.
        try {
            EditTextTint.applyColor(usernameEditText, cursorColor);
            EditTextTint.applyColor(passwordEditText, cursorColor);
            EditTextTint.applyColor(emailEditText, cursorColor);
        } catch (EditTextTint.EditTextTintError editTextTintError) {
            editTextTintError.printStackTrace();
        }

        // Created here rather than in the constructor, so show and hide calls made before
        // setupView do nothing.
        loadingDialog = new LoadingDialog(mContext);

        standardRegisterContainer.setOnClickListener(view -> handleRegisterData());

        maleContainer.setOnClickListener(view -> presenter.maleContainerClicked());
        femaleContainer.setOnClickListener(view -> presenter.femaleContainerClicked());

        backContainer.setOnClickListener(view -> {
            // Hides the keyboard before handing the back action to the presenter.
            KeyboardUtil.hideKeyboard((RegisterActivity) mContext);
            presenter.backClicked();
        });

        // Passes a non-empty field value to the presenter when the field loses focus.
        usernameEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus  && !usernameEditText.getText().toString().isEmpty()) {
                presenter.focusLost("username", usernameEditText.getText().toString());
            }
        });
        passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !passwordEditText.getText().toString().isEmpty()) {
                presenter.focusLost("password", passwordEditText.getText().toString());
            }
        });
        emailEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus  && !emailEditText.getText().toString().isEmpty()) {
                presenter.focusLost("email", emailEditText.getText().toString());
            }
        });

        emailEditText.setOnEditorActionListener((v, actionId, event) -> {
            // Registers on the Enter key or the Done action; returning false leaves the event
            // unconsumed so default editor handling still runs.
            if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                handleRegisterData();
            }
            return false;
        });

        //Filter that forbids not alphanumeric characters.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Returning "" drops the whole inserted chunk and returning null keeps it unchanged;
            // pasting "ab_c" is rejected entirely and shakes the container because of the
            // underscore.
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    usernameContainer.startAnimation(shakeAnimation);
                    return "";
                }
            }
            return null;
        };
        // Replaces any filters the field already had with this single one.
        usernameEditText.setFilters(new InputFilter[]{filter});

        // Called last so the presenter sees a fully wired view when it starts pushing state.
        presenter.viewSetUp();
    }

    /**
     * Reads the three fields at click time and hands them to the presenter in username, email,
     * password order.
     */
    private void handleRegisterData() {
        String email = emailEditText.getText().toString();
        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        presenter.standardRegisterClicked(username, email, password);
    }

    @Override
    public void setEmail(String text) { emailEditText.setText(text); }

    @Override
    public void setUsername(String text) { usernameEditText.setText(text); }

    @Override
    public void setMaleSelected() {
        // Returns without changes when no context is set, since the typefaces are loaded through
        // it.
        if (mContext == null) {
            return;
        }

        // The chosen option gets the active color and bold type while the other is reset to
        // default color and regular type, so exactly one looks selected.
        maleTextView.setTextColor(activeColor);
        maleTextView.setTypeface(LayoutUtil.getBoldTypeFace(mContext));
        maleImageView.setColorFilter(activeColor);

        femaleTextView.setTextColor(defaultColor);
        femaleTextView.setTypeface(LayoutUtil.getRegularTypeFace(mContext));
        femaleImageView.setColorFilter(defaultColor);
    }

    @Override
    public void setFemaleSelected() {
        // Mirror of setMaleSelected with the roles swapped.
        if (mContext == null) {
            return;
        }

        maleTextView.setTextColor(defaultColor);
        maleImageView.setColorFilter(defaultColor);
        maleTextView.setTypeface(LayoutUtil.getRegularTypeFace(mContext));

        femaleTextView.setTextColor(activeColor);
        femaleTextView.setTypeface(LayoutUtil.getBoldTypeFace(mContext));
        femaleImageView.setColorFilter(activeColor);
    }

    @Override
    public String getEmail() { return emailEditText.getText().toString(); }

    /**
     * Terms acceptance is read from the privacy check box.
     */
    @Override
    public boolean isTermsAccepted() { return privacyCheckBox.isChecked(); }

    @Override
    public boolean isMarketingAccepted() { return marketingCheckBox.isChecked(); }

    @Override
    public Context getHostContext() { return mContext; }

    /**
     * Toggles clickability of the container that carries the register listener, which blocks or
     * allows further submissions.
     */
    @Override
    public void enableRegisterButton() { standardRegisterContainer.setClickable(true); }

    @Override
    public void disableRegisterButton() { standardRegisterContainer.setClickable(false); }

    @Override
    public void showErrorOnTerms() { privacyCheckBox.setError(true); }

    @Override
    public void clearUsernameError() {
        // Each clear method hides one field's message and restores its normal background;
        // clearErrorViews does this for all three.
        usernameErrorTextView.setVisibility(View.GONE);
        usernameContainer.setBackground(defaultShape);
    }

    @Override
    public void clearEmailError() {
        emailErrorTextView.setVisibility(View.GONE);
        emailContainer.setBackground(defaultShape);
    }

    @Override
    public void clearPasswordError() {
        passwordErrorTextView.setVisibility(View.GONE);
        passwordContainer.setBackground(defaultShape);
    }

    @Override
    public void clearErrorViews() {
        emailErrorTextView.setVisibility(View.GONE);
        passwordErrorTextView.setVisibility(View.GONE);
        usernameErrorTextView.setVisibility(View.GONE);
        emailContainer.setBackground(defaultShape);
        passwordContainer.setBackground(defaultShape);
        usernameContainer.setBackground(defaultShape);
    }

    @Override
    public void showWrongNameView(String error) {
        // Shows the message, switches to the error background and shakes the container; clear
        // methods undo the first two.
        usernameErrorTextView.setVisibility(View.VISIBLE);
        usernameErrorTextView.setText(error);
        usernameContainer.setBackground(errorShape);
        usernameContainer.startAnimation(shakeAnimation);
    }

    @Override
    public void showWrongPasswordView(String error) {
        passwordErrorTextView.setVisibility(View.VISIBLE);
        passwordErrorTextView.setText(error);
        passwordContainer.setBackground(errorShape);
        passwordContainer.startAnimation(shakeAnimation);
    }

    @Override
    public void showWrongEmailView(String error) {
        emailErrorTextView.setVisibility(View.VISIBLE);
        emailErrorTextView.setText(error);
        emailContainer.setBackground(errorShape);
        emailContainer.startAnimation(shakeAnimation);
    }

    @Override
    public void showToastAboutBrowserNotFound() {
        if (mContext == null) {
            return;
        }

        Toast.makeText(mContext, activityNotFoundText, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void hidePasswordView() {
        // Hides the password row together with its error text so no stale message remains.
        passwordContainer.setVisibility(View.GONE);
        passwordErrorTextView.setVisibility(View.GONE);
    }

    @Override
    public void showPostActivateLinkActivity() {
        // Starts the next screen and finishes RegisterActivity so back navigation does not return
        // to the form.
        Intent postActivateLinkActivity = new Intent(mContext, PostActivateLinkActivity.class);
        mContext.startActivity(postActivateLinkActivity);
        ((RegisterActivity)mContext).finish();
    }

    @Override
    public void showErrorDialog(String errorMessage) {

    }

    @Override
    public void showLoadingDialog() {
        // Guards against calls before setupView has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }
    //endregion
}
