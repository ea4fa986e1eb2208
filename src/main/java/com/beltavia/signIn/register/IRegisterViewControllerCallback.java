/*
 * Declares what the sign-up presenter can do to its screen: prefill email and username, pick a
 * gender, read the email and both consent boxes, toggle the register button, show or clear
 * per-field errors, hide the password field, and move on or report trouble.
 */
package com.beltavia.signIn.register;

import android.content.Context;

public interface IRegisterViewControllerCallback {
    void setupView(IRegisterPresenterCallback presenterCallback);

    void setEmail(String text);

    void setUsername(String text);

    void setMaleSelected();

    void setFemaleSelected();

    String getEmail();

    boolean isTermsAccepted();

    boolean isMarketingAccepted();

    Context getHostContext();

    void enableRegisterButton();

    void disableRegisterButton();

    void showErrorOnTerms();

    void clearUsernameError();

    void clearEmailError();

    void clearPasswordError();

    void clearErrorViews();

    void showWrongNameView(String error);

    void showWrongPasswordView(String error);

    void showWrongEmailView(String error);

    void showToastAboutBrowserNotFound();

    void hidePasswordView();

    void showPostActivateLinkActivity();

    void showErrorDialog(String errorMessage);

    void showLoadingDialog();

    void hideLoadingDialog();
}
