/*
 * Hosts the login screen. onCreate builds a LoginPresenter and a LoginViewController over the
 * window's decor view, links them, and calls viewLoaded, which sets up the view and, through it,
 * the presenter's Facebook callback. onActivityResult forwards every result to the presenter so
 * that the Facebook login dialog's outcome reaches its callback manager.
 */
package com.beltavia.signIn.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.beltavia.R;
import com.beltavia.common.LayoutUtil;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    private ILoginPresenterCallback presenter;
    private ILoginViewControllerCallback controller;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.main_header_gradient_start_color));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_container);

        LayoutUtil.setNavigationBarTheme(this, true);

        // A failing Facebook SDK initialisation is only logged, so the screen and the password
        // login still come up.
        try {
          FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Exception e) {
          Log.e(TAG, "Facebook Initialize Error:\n" + e.getMessage());
        }

        presenter = new LoginPresenter();
        controller = new LoginViewController(this, getWindow().getDecorView());
        presenter.setViewCallback(controller);
        presenter.viewLoaded();
        // Applies the enter and exit animations for the transition that brought this activity up.
        overridePendingTransition(R.anim.anim_int_from_top, R.anim.anim_out_to_bottom);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.activityOnResume();
        }
    }
}
