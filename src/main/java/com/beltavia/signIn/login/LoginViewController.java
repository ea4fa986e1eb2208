/*
 * Wraps the login layout's views for the presenter. ButterKnife binds the fields, and setupView
 * stores the presenter, tints both text fields' cursors, creates the loading dialog and wires each
 * click to a presenter method. The presenter drives it back through show and hide calls for the
 * loading dialog and the wrong-data text, and through error dialogs and the activation screen. The
 * click listeners and the loading dialog exist only after setupView has run.
 */
package com.beltavia.signIn.login;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltavia.R;
import com.beltavia.common.EditTextTint;
import com.beltavia.common.ISingTextView;
import com.beltavia.common.InfoDialog;
import com.beltavia.common.LoadingDialog;
import com.beltavia.signIn.register.ActivateAccountActivity;

public class LoginViewController implements ILoginViewControllerCallback {

  @BindView(R.id.facebookLoginContainer)
  LinearLayout facebookLoginContainer;
  @BindView(R.id.logInContainer)
  FrameLayout logInContainer;
  @BindView(R.id.createAccountContainer)
  FrameLayout createAccountContainer;
  @BindView(R.id.loginEditText)
  EditText loginEditText;
  @BindView(R.id.passwordEditText)
  EditText passwordEditText;
  @BindColor(R.color.commonAppColor)
  int cursorColor;
  @BindView(R.id.forgotPasswordTextView)
  TextView forgotPasswordTextView;

  /**
   * Created in setupView and null before it, which the show and hide methods check for.
   */
  private LoadingDialog loadingDialog;
  private ILoginPresenterCallback presenterCallback;
  private Context mContext;
  @BindView(R.id.wrongLoginDataTextView)
  TextView wrongLoginDataTextView;
  @BindView(R.id.skipContainer)
  FrameLayout skipContainer;
  @BindView(R.id.logoTextView)
  ISingTextView logoTextView;
  @BindView(R.id.facebookTextView)
  ISingTextView facebookTextView;
  @BindString(R.string.login_unavailable_dialog_text)
  String dialogWarningTitle;
  @BindString(R.string.network_retry_dialog_button)
  String dialogConfirmButtonText;

  /**
   * Binds the annotated views, colour and strings from the given root view. context must be a
   * LoginActivity, because several methods cast it.
   */
  public LoginViewController(Context context, View view) {
    ButterKnife.bind(this, view);
    this.mContext = context;
  }


  private void setClickListeners() {
    facebookLoginContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenterCallback.facebookLoginClicked();
      }
    });

    logInContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The field texts are passed as typed, so empty fields are sent as empty strings.
        presenterCallback.loginClicked(loginEditText.getText().toString(),
            passwordEditText.getText().toString());
      }
    });

    createAccountContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenterCallback.createAccountClicked();
      }
    });

    forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenterCallback.forgotPasswordClicked();
      }
    });

    skipContainer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenterCallback.skipClicked();
      }
    });

    passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false leaves the default editor handling in place.
        if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_DONE) {
          presenterCallback.loginClicked(loginEditText.getText().toString(),
              passwordEditText.getText().toString());
        }
        return false;
      }
    });
    // Called once all listeners are set; this is where the presenter creates the Facebook callback
    // manager that LoginActivity's result forwarding depends on.
    presenterCallback.viewSetUp();
  }


  private void setStatusBarColor() {
    ((LoginActivity) mContext).getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.colorsign_sign_statusbar_color));
  }


  @Override
  public Context getHostContext() {
    return mContext;
  }


  @Override
  public void hideLoadingDialog() {
    // Skipped when the dialog has not been created yet or the activity is finishing, since a login
    // reply can arrive after the screen starts closing.
    if(loadingDialog != null && mContext != null && !((LoginActivity) mContext).isFinishing()) {
      loadingDialog.hide();
    }
  }


  @Override
  public void hideWrongLoginDataView() {
    wrongLoginDataTextView.setVisibility(View.GONE);
  }


  @Override
  public void setupView(ILoginPresenterCallback callback) {
    hideWrongLoginDataView();
    // presenterCallback is set before setClickListeners, because that method calls viewSetUp on it
    // straight away and its listeners use it.
    this.presenterCallback = callback;
    setStatusBarColor();
    try {
      EditTextTint.applyColor(loginEditText, cursorColor);
      EditTextTint.applyColor(passwordEditText, cursorColor);
    } catch (EditTextTint.EditTextTintError editTextTintError) {
      editTextTintError.printStackTrace();
    }

    loadingDialog = new LoadingDialog(mContext);

    setClickListeners();
  }


  @Override
  public void showErrorDialog(LoginModel.LoginErrorType errorType, String description) {
    if(mContext != null && !((LoginActivity) mContext).isFinishing()) {
      // Only ACCOUNT_INACTIVE and ACCOUNT_BANNED build a dialog, both with the same title and
      // button text; any other type does nothing.
      switch (errorType) {
        case ACCOUNT_INACTIVE:
          new InfoDialog(mContext, dialogWarningTitle, description, dialogConfirmButtonText, false);
          break;
        case ACCOUNT_BANNED:
          new InfoDialog(mContext, dialogWarningTitle, description, dialogConfirmButtonText, false);
          break;
      }
    }
  }


  @Override
  public void showLoadingDialog() {
    if(loadingDialog != null && mContext != null && !((LoginActivity) mContext).isFinishing()) {
      loadingDialog.show();
    }
  }


  @Override
  public void showWrongLoginDataView() {
    wrongLoginDataTextView.setVisibility(View.VISIBLE);
  }


  @Override
  public void startActivateActivity() {
    Intent startActivateActivityIntent = new Intent(mContext, ActivateAccountActivity.class);
    mContext.startActivity(startActivateActivityIntent);
  }

}
