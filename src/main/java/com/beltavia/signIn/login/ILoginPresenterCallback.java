/*
 * Declares what the login screen reports to its presenter: setup and resume steps, activity
 * results, and each button, with the typed login and password.
 */
package com.beltavia.signIn.login;

import android.content.Intent;

public interface ILoginPresenterCallback {
    void setViewCallback(ILoginViewControllerCallback viewCallback);

    void viewLoaded();

    void viewSetUp();

    void activityOnResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loginClicked(String login, String password);

    void facebookLoginClicked();

    void createAccountClicked();

    void forgotPasswordClicked();

    void skipClicked();
}
