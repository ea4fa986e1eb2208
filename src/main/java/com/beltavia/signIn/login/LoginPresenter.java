/*
 * Runs the login flow for LoginActivity. Email and password, or a Facebook token, go to
 * PostLoginTask, and its replies come back through the LoginRequestListener methods. A success
 * sets RESULT_OK with the token, username and photo URL, publishes the Login to LoginObservable
 * and finishes the activity. Error strings are mapped by LoginErrorType.fromString to
 * registration, a wrong-data message, account activation, a dialog or a Facebook retry.
 * setViewCallback must come before viewLoaded, and viewSetUp, reached through the view's setup,
 * creates the callback manager that onActivityResult needs.
 */
package com.beltavia.signIn.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.beltavia.signIn.LoginObservable;
import com.beltavia.signIn.register.RegisterActivity;
import com.beltavia.signIn.remind.RemindPasswordActivity;
import com.beltavia.state.AppSettings;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

public class LoginPresenter implements ILoginPresenterCallback, LoginRequestListener, Observer {

  private static final String TAG = "LoginActivity";
  private ILoginViewControllerCallback viewCallback;
  /**
   * Holds the last login name sent with a password, so that an ACCOUNT_INACTIVE reply can store it
   * for activation; Facebook logins leave it unchanged.
   */
  private String login;
  /**
   * Stays null until initFB runs. After that it receives activity results and routes the Facebook
   * dialog's outcome to the callback registered in initFB.
   */
  private CallbackManager callbackManager;

  @Override
  public void viewSetUp() {
    try {
      initFB();
    } catch (Exception e) {
      Log.e(TAG, "Facebook SDK Init Error:\n" + e.getMessage());
    }
  }

  @Override
  public void activityOnResume() {
  }


  private void initFB() {
    callbackManager = CallbackManager.Factory.create();
    LoginManager.getInstance().registerCallback(callbackManager,
        new FacebookCallback<LoginResult>() {
          @Override
          public void onSuccess(LoginResult loginResult) {
            // The new token is made current first, because performFBLogin reads it back through
            // AccessToken.getCurrentAccessToken().
            AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
            performFBLogin();
          }

          @Override
          public void onCancel() {
            // Cancel and error both log out of Facebook, which clears the current token, so the
            // next Facebook click opens the dialog again.
            LoginManager.getInstance().logOut();
          }

          @Override
          public void onError(FacebookException exception) {
            LoginManager.getInstance().logOut();
          }

        });
  }


  private void performFBLogin() {
    viewCallback.showLoadingDialog();
    new PostLoginTask(viewCallback.getHostContext(), LoginModel.GrantType.FACEBOOK,
        AccessToken.getCurrentAccessToken().getToken(), this).execute();
  }


  private void performLogin(String login, String password) {
    this.login = login;
    new PostLoginTask(viewCallback.getHostContext(), LoginModel.GrantType.PASSWORD, login, password, this).execute();
  }


  private void showHomeActivity(boolean loginDataInserted, Login login) {
    Activity hostActivity = (LoginActivity) viewCallback.getHostContext();
    // Only a successful login passes true and returns the extras with RESULT_OK. The skip button
    // passes false and null, which gives RESULT_CANCELED, and the activity finishes either way.
    if (loginDataInserted) {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("token", login.getAccessToken());
      returnIntent.putExtra("username", login.getUsername());
      returnIntent.putExtra("photoUrl", login.getUserPhotoUrl());
      hostActivity.setResult(Activity.RESULT_OK, returnIntent);
      LoginObservable.getInstance().updateValue(login);
    } else {
      hostActivity.setResult(Activity.RESULT_CANCELED);
    }
    hostActivity.finish();
  }


  private void showRegisterActivityWithFB() {
    Context context = viewCallback.getHostContext();
    Intent registerIntent = new Intent(context, RegisterActivity.class);
    // Opened for any USER_NOT_FOUND reply, whatever grant type was used, always with
    // IS_FB_REGISTER set to true.
    registerIntent.putExtra("IS_FB_REGISTER", true);
    context.startActivity(registerIntent);
  }


  @Override
  public void createAccountClicked() {
    if (viewCallback == null) return;
    Context context = viewCallback.getHostContext();
    Intent registerIntent = new Intent(context, RegisterActivity.class);
    context.startActivity(registerIntent);
  }


  @Override
  public void facebookLoginClicked() {
    if (viewCallback != null) {
      viewCallback.hideLoadingDialog();
      viewCallback.hideWrongLoginDataView();
    }
    // A current, unexpired token skips the dialog and is posted at once. Otherwise the dialog asks
    // for public_profile and email, and its result returns through onActivityResult to the
    // callback set up in initFB.
    if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
      LoginManager.getInstance().logInWithReadPermissions((LoginActivity) viewCallback.getHostContext(), Arrays.asList("public_profile", "email"));
    } else {
      performFBLogin();
    }
  }


  @Override
  public void forgotPasswordClicked() {
    if (viewCallback == null) return;
    Context context = viewCallback.getHostContext();
    Intent remindPasswordIntent = new Intent(context, RemindPasswordActivity.class);
    context.startActivity(remindPasswordIntent);
  }


  @Override
  public void loginClicked(String login, String password) {
    if (viewCallback == null) return;
    // Each listener reply below hides this dialog again, whether it is a success, a failure, an
    // error or a parse exception.
    viewCallback.showLoadingDialog();
    viewCallback.hideWrongLoginDataView();
    performLogin(login, password);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (callbackManager != null)
      callbackManager.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void requestFailure() {
    if (viewCallback == null) return;
    viewCallback.hideLoadingDialog();
  }


  @Override
  public void requestFinished(Login login) {
    if (viewCallback == null) return;
    viewCallback.hideLoadingDialog();
    showHomeActivity(true, login);
  }


  @Override
  public void requestFinishedWithError(LoginError loginError) {
    viewCallback.hideLoadingDialog();
    // Error strings that fromString does not recognise arrive as REQUEST_DATA_ERROR and are only
    // logged.
    switch (LoginModel.LoginErrorType.fromString(loginError.getError())) {
      case USER_NOT_FOUND:
        showRegisterActivityWithFB();
        break;
      case INVALID_CREDENTIALS:
        viewCallback.showWrongLoginDataView();
        break;
      case ACCOUNT_INACTIVE:
        // Saves the reply's email, gender and resend token, together with the last password login,
        // in AppSettings before the activation screen is started.
        AppSettings.accessors.setActivationEmail(loginError.getUserEmail());
        AppSettings.accessors.setUserGender(loginError.getUserGender());
        AppSettings.accessors.setResendToken(loginError.getResendToken());
        AppSettings.accessors.setActivationLogin(login);
        viewCallback.startActivateActivity();
        break;
      case ACCOUNT_BANNED:
        viewCallback.showErrorDialog(LoginModel.LoginErrorType.ACCOUNT_BANNED, loginError.getDescription());
        Log.e(TAG, "subRequestFinishedWithError: ACCOUNT_BANNED");
        break;
      case INVALID_REFRESH_TOKEN:
        Log.e(TAG, "subRequestFinishedWithError: INVALID_REFRESH_TOKEN");
        break;
      case REQUEST_DATA_ERROR:
        Log.e(TAG, "subRequestFinishedWithError: REQUEST_DATA_ERROR");
        break;
      case FACEBOOK_GRAPH_ERROR:
        Log.e(TAG, "subRequestFinishedWithError: FACEBOOK_GRAPH_ERROR");
        // Retries Facebook login with a new token from the Facebook dialog, not the refused one.
        LoginManager.getInstance().logOut();
        facebookLoginClicked();
    }
  }


  @Override
  public void responseParseException() {
    if (viewCallback == null) return;
    viewCallback.hideLoadingDialog();
  }


  @Override
  public void setViewCallback(ILoginViewControllerCallback viewCallback) {
    this.viewCallback = viewCallback;
  }


  @Override
  public void skipClicked() {
    showHomeActivity(false, null);
  }


  @Override
  public void update(Observable observable, Object o) {
  }


  @Override
  public void viewLoaded() {
    if (viewCallback == null) return;
    viewCallback.setupView(this);
  }

}
