package com.beltavia.signIn.register;

import com.beltavia.common.Helper;
import com.beltavia.state.AppSettings;

public class ActivateAccountPresenter implements ActivateAccountContract.Presenter, RegisterRequestListener {

    private static final String TAG = ActivateAccountPresenter.class.toString();

    private ActivateAccountContract.View view;

    private void configView() {
        view.configEmojiView(AppSettings.accessors.getSessionCount() == 1);
        view.configDescText(AppSettings.accessors.getSessionId(), AppSettings.accessors.getServerUrl());
    }

    private void processError() {
        view.hideLoadingView();
        view.finishWithError();
    }

    private boolean validateSessionManagerData() {
        boolean webUrlIsValid = Helper.isValidString(AppSettings.accessors.getWebUrl());
        boolean serverUrlIsValid = Helper.isValidString(AppSettings.accessors.getServerUrl());
        boolean sessionIdUrlIsValid = true;

        if(AppSettings.accessors.getSessionCount() == 2){

        } else if(AppSettings.accessors.getSessionCount() == 1){

        }

        sessionIdUrlIsValid = Helper.isValidString(AppSettings.accessors.getSessionId());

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
        PostResendLinkTask task = new PostResendLinkTask(view.getHostContext(), AppSettings.accessors.getServerUrl(), this);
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
            AppSettings.accessors.setWebUrl(key);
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
