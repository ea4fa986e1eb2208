/*
 * Hosts the registration screen. It sets the layout, initialises the Facebook SDK, and wires a
 * RegisterViewPresenter to a RegisterViewController built on the window's decor view. The
 * presenter then receives view-loaded, resume and activity-result events from this activity.
 */
package com.beltavia.signIn.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.FacebookSdk;
import com.beltavia.R;

public class RegisterActivity extends AppCompatActivity {
	private static final String TAG = "RegisterActivity";

	private IRegisterPresenterCallback presenter;
	private IRegisterViewControllerCallback controller;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		{
			// The navigation bar colour is set from the register background colour resource,
			// before super.onCreate.
			Window window = getWindow();

			{
				int registerActivityBackground = getResources().getColor(R.color.activity_register_background);
				window.setNavigationBarColor(registerActivityBackground);
			}
		}

		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_register);

		// A failure to initialise the SDK is only logged, so the screen still opens.
		try {
			FacebookSdk.sdkInitialize(getApplicationContext());
		} catch (Exception e) {
			Log.e(TAG, "Facebook Initialize Error:\n" + e.getMessage());
		}

		// A missing extra defaults to false, which selects the non-Facebook flow.
		boolean isFbRegister = this.getIntent().getBooleanExtra("IS_FB_REGISTER", false);
		this.presenter = new RegisterViewPresenter(isFbRegister);
		this.controller = new RegisterViewController(this, this.getWindow().getDecorView());
		// The view callback is set before viewLoaded so the presenter can already reach the view
		// while loading.
		this.presenter.setViewCallback(this.controller);
		this.presenter.viewLoaded();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps onResume from failing if onCreate never created the presenter.
		if (this.presenter != null) {
			this.presenter.activityOnResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}
}
