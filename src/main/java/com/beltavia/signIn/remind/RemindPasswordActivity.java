/*
 * Hosts the reminder screen and connects its presenter to its view controller.
 */
package com.beltavia.signIn.remind;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.beltavia.R;

public class RemindPasswordActivity extends AppCompatActivity
{
    private IRemindPasswordPresenterCallback    presenter;
    private IRemindPasswordViewControllerCallback viewController;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before the view controller is built, because that controller binds views found
        // in this inflated layout.
        setContentView(R.layout.activity_remind_password);

        presenter       = new RemindPasswordPresenter();
        viewController  = new RemindPasswordViewController(this, getWindow().getDecorView());

        // The callback has to be set first, since viewLoaded calls straight into it to attach
        // listeners.
        presenter.setViewCallback(viewController);
        presenter.viewLoaded();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        presenter.activityOnResume();
    }
}
