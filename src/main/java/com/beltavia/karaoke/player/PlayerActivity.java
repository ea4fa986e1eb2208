/*
 * Hosts the player screen and links a presenter to a view controller, forwarding lifecycle,
 * back-press and activity-result events to them. The presenter is created first and restores any
 * saved state. The view controller is then built on the window's decor view with that presenter,
 * and the presenter receives the controller as its callback. viewLoaded runs last, once both sides
 * exist.
 */
package com.beltavia.karaoke.player;

import com.beltavia.R;

import android.content.Intent;
import android.os.Bundle;

public class PlayerActivity extends androidx.appcompat.app.AppCompatActivity {

    public static String IS_PREMIUM_KEY = "IS_PREMIUM";
    public static int PLUS_ACTIVITY_REQUEST_CODE = 9090;

    private String TAG = "PlayerActivity";

    private IPlayerActivityPresenterCallback presenter;
    private IPlayerActivityViewControllerCallback viewController;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper sees every result first. Only results it does not handle reach the
        // superclass and the request-code check, and with a null presenter the result is dropped
        // entirely.
        if (presenter != null && !presenter.onActivityResultHandledByBillingHelper(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only a RESULT_OK return for PLUS_ACTIVITY_REQUEST_CODE is passed on; cancels and
            // other request codes stop here.
            if (requestCode == PLUS_ACTIVITY_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    presenter.onActivityResult(data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter decides how to close, so the default back handling runs only while no
        // presenter exists.
        if (presenter != null) {
            presenter.closeClicked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        presenter = new PlayerActivityViewPresenter(this);
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState);
        }
        viewController = new PlayerActivityViewController(this, this.getWindow().getDecorView(), presenter);

        presenter.setCallback(viewController);
        presenter.viewLoaded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both must exist; the presenter is torn down before the view controller.
        if (presenter != null && viewController != null) {
            presenter.activityDestroyed();
            viewController.activityDestroyed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.activityPause();
        }
        if (viewController != null) {
            viewController.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewController != null) {
            // Full-screen mode is applied again before the presenter resumes, and the view
            // controller resumes last.
            viewController.setFullScreenMode();
        }
        if (presenter != null) {
            presenter.activityResumed();
        }
        if (viewController != null) {
            viewController.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on onCreate having already created the presenter.
        presenter.saveState(outState);
    }
}
