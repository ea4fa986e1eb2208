/*
 * Declares the resend-link screen: the presenter handles load, send and a field losing focus,
 * while the view supplies the typed email and shows an inline error, an error dialog or the
 * post-validate screen.
 */
package com.beltavia.signIn.register;

import android.content.Context;

public interface ResendLinkContract {

    interface View {
        void clearError();

        void configView();

        String getEmail();

        Context getHostContext();

        void hideLoadingView();

        void showLoadingView();

        void showError(String text);

        void showErrorDialog();

        void showPostValidateActivity();
    }

    interface Presenter {
        void setView(View view);

        void viewLoaded();

        void sendClicked();

        void focusLost(String field, String text);
    }
}
