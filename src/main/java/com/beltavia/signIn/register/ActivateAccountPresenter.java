/*
 * Presenter for the activation-pending screen and listener for the resend-link request. viewLoaded
 * checks that the resend token, activation email and activation login in AppSettings are all valid
 * strings. If they are, it lets the view create its helpers and fill the text; otherwise it ends
 * the screen with an error. Resend requests use the stored activation email, and every failure
 * callback from the request goes through processError.
 */
package com.beltavia.signIn.register;

import com.beltavia.common.Helper;
import com.beltavia.state.AppSettings;

public class ActivateAccountPresenter implements ActivateAccountContract.Presenter, RegisterRequestListener {

    private static final String TAG = ActivateAccountPresenter.class.toString();

    private ActivateAccountContract.View view;

    private void configView() {
        // A stored gender of 1 is passed as the male flag; any other value counts as not male.
        view.configEmojiView(AppSettings.accessors.getUserGender() == 1);
        view.configDescText(AppSettings.accessors.getActivationLogin(), AppSettings.accessors.getActivationEmail());
    }

    private void processError() {
        view.hideLoadingView();
        view.finishWithError();
    }

    private boolean validateSessionManagerData() {
        boolean resendTokenIsValid = Helper.isValidString(AppSettings.accessors.getResendToken());
        boolean emailIsValid = Helper.isValidString(AppSettings.accessors.getActivationEmail());
        boolean usernameIsValid = true;

        if(AppSettings.accessors.getUserGender() == 2){

        } else if(AppSettings.accessors.getUserGender() == 1){

        }

        usernameIsValid = Helper.isValidString(AppSettings.accessors.getActivationLogin());

        // All three values must pass Helper.isValidString for the screen to open.
        return resendTokenIsValid && usernameIsValid && emailIsValid;
    }

    @Override
    public void setView(ActivateAccountContract.View view) {
        this.view = view;
    }

    @Override
    public void viewLoaded() {
        if(validateSessionManagerData()) {
            // initViewHelpers must come before configView, because configDescText uses the
            // typefaces it creates.
            view.initViewHelpers();
            configView();
        } else {
            processError();
        }
    }

    @Override
    public void missingLinkClicked() {
        view.showResendLinkDialog();
    }

    @Override
    public void resendClicked() {
        // The request is built from the activation email, not from the login.
        PostResendLinkTask task = new PostResendLinkTask(view.getHostContext(), AppSettings.accessors.getActivationEmail(), this);
        task.execute();
    }

    @Override
    public void changeEmailClicked() {
        view.startResendLinkActivity();
    }

    @Override
    public void requestFinished(String resendToken) {
        // A null token keeps the previously stored one, so the next validation still finds a
        // token.
        if(resendToken != null) {
            AppSettings.accessors.setResendToken(resendToken);
        }

        view.hideLoadingView();
        view.showResendSuccessToast();
    }

    @Override
    public void requestFinishedWithError(Register register) {
        processError();
    }

    @Override
    public void requestFailure() {
        processError();
    }

    @Override
    public void responseParseException() {
        processError();
    }
}
