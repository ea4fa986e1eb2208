/*
 * Presenter for the resend-link screen. It configures the view on load, checks the typed email
 * with a validation task when focus leaves the field, and on send posts a resend request; on
 * success it saves the resend token and email and moves on. Results of both tasks come back
 * through the listener methods, which update the errors and loading state on the view, and setView
 * must be called before anything else.
 */
package com.beltavia.signIn.register;

import com.beltavia.state.AppSettings;

public class ResendLinkPresenter implements ResendLinkContract.Presenter, RegisterRequestListener, ValidateRequestListener {

    private static final String TAG = ResendLinkPresenter.class.toString();
    /**
     * Set by the first validation request and never cleared here, so at most one validation
     * request is sent during the presenter's lifetime.
     */
    private boolean validateRequestSent = false;
    private ResendLinkContract.View view;

    /**
     * Only the email error is shown; codes for other fields are ignored, and a null description
     * shows nothing.
     */
    private void processError(RegisterErrorDescription registerErrorDescription) {
        if (registerErrorDescription != null) {
            if (registerErrorDescription.getEmail() != null) {
                String result = RegisterErrorDescription.ErrorTypes.fromString(registerErrorDescription.getEmail()).getResponse(view.getHostContext(), RegisterErrorDescription.EMAIL);
                view.showError(result);
            }
        }
    }

    @Override
    public void focusLost(String field, String text) {
        // The stored activation email counts as already valid, so no request is
        // sent for it.
        String oldEmail = AppSettings.accessors.getActivationEmail();
        if (oldEmail != null && oldEmail.equals(text)) {
            view.clearError();
        } else {
            if (!validateRequestSent) {
                validateRequestSent = true;
                new PostValidateFieldTask(view.getHostContext(), field, text, this).execute();
            }
        }

    }

    @Override
    public void requestFailure() {
        view.hideLoadingView();
        view.showErrorDialog();
    }

    /**
     * A null token keeps the previously stored one. The entered email always replaces the stored
     * activation email, and focusLost later treats that email as valid.
     */
    @Override
    public void requestFinished(final String resendToken) {
        view.clearError();
        // remember the returned resend token, if any, and the entered email, then show the activation screen
        if (resendToken != null) {
            AppSettings.accessors.setResendToken(resendToken);
        }
        AppSettings.accessors.setActivationEmail(view.getEmail());

        view.hideLoadingView();
        view.showPostValidateActivity();
    }

    /**
     * Clears the old error and shows the email error, if any; the screen stays open for another
     * try.
     */
    @Override
    public void requestFinishedWithError(Register register) {
        view.clearError();
        processError(register.getRegisterErrorDescription());
        view.hideLoadingView();
    }

    @Override
    public void responseParseException() {
        view.hideLoadingView();
        view.showErrorDialog();
    }

    /**
     * The outcome arrives in requestFinished, requestFinishedWithError, requestFailure or
     * responseParseException, and each of them hides the loading view again.
     */
    @Override
    public void sendClicked() {
        view.showLoadingView();
        new PostResendLinkTask(view.getHostContext(), view.getEmail(), this).execute();
    }

    @Override
    public void setView(ResendLinkContract.View view) {
        this.view = view;
    }

    @Override
    public void validateRequestFinished(String field) {
        view.clearError();
    }

    @Override
    public void validateRequestFinishedWithError(Register register, String field) {
        processError(register.getRegisterErrorDescription());
    }

    @Override
    public void viewLoaded() {
        view.configView();
    }
}
