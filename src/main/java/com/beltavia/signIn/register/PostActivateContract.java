/*
 * Declares the screen after sign-up: the view is configured with email, int gender and username
 * and offers the resend dialog, a toast and loading and error dialogs; the presenter, also the
 * dialog's callback, handles load and a missing link.
 */
package com.beltavia.signIn.register;

import android.content.Context;

public interface PostActivateContract {

    interface View {
        void configStatusBar();

        void configView(String email, int gender, String username);

        void initLoadingView();

        void setListeners();

        void showResendLinkDialog();

        void showResendSuccessToast();

        void startResendLinkActivity();

        Context getHostContext();

        void showLoadingDialog();

        void hideLoadingDialog();

        void showErrorDialog();
    }

    interface Presenter extends ResendLinkOptionsDialog.ResendLinkDialogCallback {
        void activateLinkMissing();

        void setView(View view);

        void viewLoaded();
    }
}
