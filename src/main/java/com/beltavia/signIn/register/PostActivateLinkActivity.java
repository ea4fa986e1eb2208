/*
 * Screen shown after an activation link was sent, offering to resend it or to change the email.
 * onCreate binds the layout and hands control to PostActivatePresenter. Its viewLoaded either
 * calls initLoadingView, configStatusBar and setListeners in turn or shows the error dialog. Taps
 * on the missing-link text go to the presenter, which calls back the dialog, toast, loading and
 * navigation methods here.
 */
package com.beltavia.signIn.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltavia.R;
import com.beltavia.common.InfoDialog;
import com.beltavia.common.InfoDialogHelper;
import com.beltavia.common.LoadingDialog;

public class PostActivateLinkActivity extends AppCompatActivity implements PostActivateContract.View {

    @BindView(R.id.activateLinkMissingTextView)
    TextView activateLinkMissingTextView;

    @BindString(R.string.drawer_resend_activate_link_button_toast)
    String resendToastText;

    private PostActivateContract.Presenter presenter;
    private LoadingDialog loadingDialog;

    @OnClick
    void backClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.dark));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_activate_link);
        // Must follow setContentView so the bound view and string exist before the presenter calls
        // setListeners.
        ButterKnife.bind(this);

        presenter = new PostActivatePresenter();
        presenter.setView(this);
        presenter.viewLoaded();
    }

    @Override
    public void configStatusBar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.lightGrey));
    }

    @Override
    public void configView(String email, int gender, String username) {

    }

    @Override
    public void initLoadingView() {
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void setListeners() {
        // Attached only after the presenter's data check passes, so without an activation email
        // the text does nothing when tapped.
        activateLinkMissingTextView.setOnClickListener(view -> presenter.activateLinkMissing());
    }

    @Override
    public void showResendLinkDialog() {
        // Passes the presenter to the dialog; PostActivatePresenter implements resendClicked and
        // changeEmailClicked.
        new ResendLinkOptionsDialog(this, presenter);
    }

    @Override
    public void showResendSuccessToast() {
        Toast.makeText(this, resendToastText, Toast.LENGTH_LONG).show();
    }

    @Override
    public void startResendLinkActivity() {
        startActivity(new Intent(this, ResendLinkActivity.class));
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    /**
     * Before initLoadingView runs, loadingDialog is null and this call does nothing.
     */
    @Override
    public void showLoadingDialog() {
        if(loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorDialog() {
        // Dismissing the error dialog finishes the activity, including when it is shown straight
        // from viewLoaded.
        new InfoDialog(this, new InfoDialogHelper(InfoDialogHelper.ERROR_ACTION), null).setOnDismissListener(dialogInterface -> finish());
    }
}
