/*
 * Declares what the sign-up screen reports to its presenter: setup, resume and activity results,
 * gender and link clicks, Facebook or standard sign-up, and each field's text when it loses focus.
 */
package com.beltavia.signIn.register;

import android.content.Intent;

public interface IRegisterPresenterCallback {
    void setViewCallback(IRegisterViewControllerCallback callback);

    void viewLoaded();

    void viewSetUp();

    void activityOnResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void backClicked();

    void fbRegisterClicked();

    void maleContainerClicked();

    void femaleContainerClicked();

    void focusLost(String field, String text);

    void standardRegisterClicked(String username, String email, String password);

    void termsClicked();

    void policyClicked();
}
