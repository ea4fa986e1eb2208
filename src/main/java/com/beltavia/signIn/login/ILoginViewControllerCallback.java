/*
 * Declares what the login presenter can ask of its screen: loading and wrong-data views, an error
 * dialog keyed by LoginModel.LoginErrorType, and starting activation.
 */
package com.beltavia.signIn.login;

import android.content.Context;

public interface ILoginViewControllerCallback {
    void setupView(ILoginPresenterCallback callback);

    Context getHostContext();

    void showLoadingDialog();

    void hideLoadingDialog();

    void showWrongLoginDataView();

    void hideWrongLoginDataView();

    void showErrorDialog(LoginModel.LoginErrorType errorType, String description);

    void startActivateActivity();
}
