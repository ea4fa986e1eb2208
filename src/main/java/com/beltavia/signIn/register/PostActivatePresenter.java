/*
 * Presenter for the post-activate screen and listener for the resend-link request. viewLoaded
 * requires only a valid activation email in AppSettings. Every failure callback from the request
 * hides the loading dialog and shows the error dialog, and dismissing that dialog closes the
 * screen.
 */
package com.beltavia.signIn.register;

import com.beltavia.common.Helper;
import com.beltavia.state.AppSettings;

public class PostActivatePresenter implements PostActivateContract.Presenter, RegisterRequestListener {

    private PostActivateContract.View view;

    @Override
    public void activateLinkMissing() {
        view.showResendLinkDialog();
    }

    @Override
    public void resendClicked() {
        // Uses the stored activation email, the only value validateData checks.
        PostResendLinkTask task = new PostResendLinkTask(view.getHostContext(), AppSettings.accessors.getActivationEmail(), this);
        task.execute();
    }

    @Override
    public void changeEmailClicked() {
        view.startResendLinkActivity();
    }

    @Override
    public void setView(PostActivateContract.View view) {
        this.view = view;
    }

    private void processError() {
        view.hideLoadingDialog();
        view.showErrorDialog();
    }

    private boolean validateData() {
        return Helper.isValidString(AppSettings.accessors.getActivationEmail());
    }

    @Override
    public void viewLoaded() {
        if(validateData()) {
            // The loading dialog is created before setListeners, so it exists before any tap can
            // start a resend.
            view.initLoadingView();
            view.configStatusBar();
            view.setListeners();
        } else {
            processError();
        }
    }

    @Override
    public void requestFinished(String resendToken) {
        // The returned token is not stored, and the toast is shown whatever its value, null
        // included.
        view.hideLoadingDialog();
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
