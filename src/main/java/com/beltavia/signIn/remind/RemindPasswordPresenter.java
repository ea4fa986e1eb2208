/*
 * Drives the reminder screen: it reacts to view events, starts the network task with itself as
 * listener, and turns each outcome into view updates. setViewCallback must run before the methods
 * that touch the view, since they dereference the view callback.
 */
package com.beltavia.signIn.remind;

import com.beltavia.common.KeyboardUtil;

public class RemindPasswordPresenter implements IRemindPasswordPresenterCallback, RemindPasswordRequestListener
{
    private IRemindPasswordViewControllerCallback viewCallback;

    @Override
    public void setViewCallback(IRemindPasswordViewControllerCallback viewCallback)
    {
        this.viewCallback = viewCallback;
    }

    @Override
    public void viewLoaded()
    {
        viewCallback.setUpView(this);
    }

    @Override
    public void backClicked()
    {
        // Both casts require the host context to be a RemindPasswordActivity, which the view
        // controller receives from that activity.
        KeyboardUtil.hideKeyboard(((RemindPasswordActivity) viewCallback.getHostContext()));

        ((RemindPasswordActivity) viewCallback.getHostContext()).onBackPressed();
    }

    @Override
    public void resetClicked(String email)
    {
        // The dialog stays up until one of the listener callbacks below hides it.
        viewCallback.showLoadingDialog();

        PostRemindPasswordTask task = new PostRemindPasswordTask(viewCallback.getHostContext(), email, this);
        task.execute();
    }

    @Override
    public void activityOnResume()
    {
    }

    @Override
    public void requestFinished()
    {
        viewCallback.hideLoadingDialog();
        // Clears an error left by an earlier failed attempt before showing success.
        viewCallback.clearErrorView();
        viewCallback.showSuccessView();
    }

    @Override
    public void requestFinishedWithError(RemindPasswordError error)
    {
        RemindPasswordError.ErrorTypes errorType = RemindPasswordError.ErrorTypes.fromString(error.getError());

        viewCallback.hideLoadingDialog();
        viewCallback.showErrorView(errorType.getResponse(viewCallback.getHostContext()));
    }

    @Override
    public void responseParseException()
    {
        viewCallback.hideLoadingDialog();
    }

    @Override
    public void requestFailure()
    {
        viewCallback.hideLoadingDialog();
    }
}
