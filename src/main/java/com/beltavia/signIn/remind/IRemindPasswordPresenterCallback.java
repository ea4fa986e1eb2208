/*
 * Declares what the password-reminder screen reports: load, resume, back, and reset with the typed
 * email.
 */
package com.beltavia.signIn.remind;

public interface IRemindPasswordPresenterCallback {
    void setViewCallback(IRemindPasswordViewControllerCallback viewCallback);

    void viewLoaded();

    void backClicked();

    void resetClicked(String email);

    void activityOnResume();
}
