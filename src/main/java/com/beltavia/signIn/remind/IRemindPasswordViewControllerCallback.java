/*
 * Declares what the password-reminder presenter can do to its screen: a success view, error text
 * shown or cleared, and a loading dialog.
 */
package com.beltavia.signIn.remind;

import android.content.Context;

public interface IRemindPasswordViewControllerCallback {
    void setUpView(IRemindPasswordPresenterCallback presenter);

    void showSuccessView();

    Context getHostContext();

    void showErrorView(String responseText);

    void clearErrorView();

    void showLoadingDialog();

    void hideLoadingDialog();
}
