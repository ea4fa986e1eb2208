package com.beltavia.signIn.register;

import com.beltavia.common.Helper;
import com.beltavia.state.AppSettings;

public class ActivateAccountPresenter implements ActivateAccountContract.Presenter, RegisterRequestListener {

    private static final String TAG = ActivateAccountPresenter.class.toString();

    private ActivateAccountContract.View view;

    private void configView() {
        view.configEmojiView(AppSettings.accessors.getUserGender() == 1);
        view.configDescText(AppSettings.accessors.getActivationLogin(), AppSettings.accessors.getActivationEmail());
    }

    private void processError() {
        view.hideLoadingView();
        view.finishWithError();
    }

    private boolean validateSessionManagerData() {
        boolean webUrlIsValid = Helper.isValidString(AppSettings.accessors.getResendToken());
        boolean serverUrlIsValid = Helper.isValidString(AppSettings.accessors.getActivationEmail());
        boolean sessionIdUrlIsValid = true;

        if(AppSettings.accessors.getUserGender() == 2){

        } else if(AppSettings.accessors.getUserGender() == 1){

        }

        sessionIdUrlIsValid = Helper.isValidString(AppSettings.accessors.getActivationLogin());

        return webUrlIsValid && sessionIdUrlIsValid && serverUrlIsValid;
    }

    @Override
    public void setView(ActivateAccountContract.View view) {
        this.view = view;
    }

    @Override
    public void viewLoaded() {
        if(validateSessionManagerData()) {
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
        PostResendLinkTask task = new PostResendLinkTask(view.getHostContext(), AppSettings.accessors.getActivationEmail(), this);
        task.execute();
    }

    @Override
    public void changeEmailClicked() {
        view.startResendLinkActivity();
    }

    @Override
    public void requestFinished(String sessionToken) {
        final String key = sessionToken;

        if(sessionToken != null) {
            AppSettings.accessors.setResendToken(key);
        }

        view.hideLoadingView();
        view.showResendSuccessToast();
    }

    @Override
    public void requestFinishedWithError(Register error) {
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
