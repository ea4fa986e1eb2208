/*
 * Declares the account-activation screen: the presenter, also the resend-link dialog's callback,
 * handles load and the missing-link click; the view shows username, email, a gendered emoji,
 * loading state, the resend dialog and exits.
 */
package com.beltavia.signIn.register;

import android.content.Context;

public interface ActivateAccountContract {

    interface View {
        void configDescText(String username, String email);

        void configEmojiView(boolean isMale);

        void initViewHelpers();

        void showLoadingView();

        void hideLoadingView();

        void showResendLinkDialog();

        void startResendLinkActivity();

        Context getHostContext();

        void finishWithError();

        void showResendSuccessToast();
    }

    interface Presenter extends ResendLinkOptionsDialog.ResendLinkDialogCallback {
        void setView(View view);

        void viewLoaded();

        void missingLinkClicked();
    }
}
