/*
 * Screen where the user enters an email to have the activation link sent again. onCreate binds the
 * views, creates a ResendLinkPresenter and calls viewLoaded, which calls back configView to wire
 * up the listeners. From then on the activity forwards focus loss and send actions to the
 * presenter and shows what it reports: field errors, the loading state and, at the end, the
 * post-activation screen. The presenter and the activity reach each other only through
 * ResendLinkContract.
 */
package com.beltavia.signIn.register;

import com.beltavia.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindColor;
import butterknife.BindDrawable;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltavia.common.EditTextTint;
import com.beltavia.common.LoadingDialog;

public class ResendLinkActivity extends AppCompatActivity implements ResendLinkContract.View {

    private static final String TAG = ResendLinkActivity.class.toString();

    @BindView(R.id.email_container)
    RelativeLayout emailContainer;
    @BindView(R.id.email_edittext)
    EditText emailEditText;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindView(R.id.validate_container)
    FrameLayout validateContainer;

    @BindColor(R.color.resend_link_cursor_color)
    int cursorColor;

    @BindDrawable(R.drawable.resend_email_error_background)
    Drawable errorShape;
    @BindDrawable(R.drawable.resend_email_field_background)
    Drawable defaultShape;

    @BindString(R.string.resend_link_sent_toast)
    String resendToastText;

    /**
     * Created in onCreate; the null checks in showLoadingView and hideLoadingView cover calls made
     * before that.
     */
    private LoadingDialog loadingDialog;
    private ResendLinkContract.Presenter presenter;

    /**
     * Clears focus before sending; if the field had focus, this fires the focus listener, which
     * may start a validation request for non-empty text.
     */
    private void processValidation() {
        emailContainer.clearFocus();
        emailEditText.clearFocus();
        presenter.sendClicked();
    }

    private void setStatusBarColor() {
        Window window = getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.resend_link_bar_color));
    }

    @Override
    public void clearError() {
        errorTextView.setVisibility(View.GONE);
        emailContainer.setBackground(defaultShape);
    }

    /**
     * Applies the cursor tint and prints the stack trace if that fails instead of stopping. Losing
     * focus on a non-empty field asks the presenter to validate it as "email", and Enter, the Done
     * action or a tap on the validate container each send the request.
     */
    @Override
    public void configView() {
        try {
            EditTextTint.applyColor(emailEditText, cursorColor);
        } catch (EditTextTint.EditTextTintError editTextTintError) {
            editTextTintError.printStackTrace();
        }
        emailEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !emailEditText.getText().toString().isEmpty()) {
                presenter.focusLost("email", emailEditText.getText().toString());
            }
        });

        emailEditText.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null &&
                    (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
                    (actionId == EditorInfo.IME_ACTION_DONE)) {
                processValidation();
            }
            // Returning false lets the system's default handling for the editor action still run.
            return false;
        });
        validateContainer.setOnClickListener(v -> processValidation());
    }

    @Override
    public String getEmail() {
        return emailEditText.getText().toString();
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void hideLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @OnClick(R.id.imgBack)
    void onClick() {
        finish();
    }

    /**
     * Order matters: the layout must be set before ButterKnife.bind looks up the views, and the
     * presenter needs its view set before viewLoaded calls configView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resend_link);
        ButterKnife.bind(this);
        setStatusBarColor();

        loadingDialog = new LoadingDialog(this);

        presenter = new ResendLinkPresenter();
        presenter.setView(this);
        presenter.viewLoaded();
    }

    /**
     * Shows the message under the field and swaps in the error background; clearError reverses
     * both.
     */
    @Override
    public void showError(String text) {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(text);
        emailContainer.setBackground(errorShape);
    }

    @Override
    public void showErrorDialog() {
    }

    @Override
    public void showLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Finishes the activation activity held in a static field on ActivateAccountActivity, if it is
     * still set, then opens the post-activation screen and closes this one.
     */
    @Override
    public void showPostValidateActivity() {
        final Intent intent = new Intent(this, PostActivateLinkActivity.class);
        final Activity activateAccountActivity = ActivateAccountActivity.activateAccountActivity;
        if (activateAccountActivity != null) {
            activateAccountActivity.finish();
        }
        startActivity(intent);
        finish();
    }
}
