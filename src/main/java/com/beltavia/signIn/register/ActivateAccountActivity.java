/*
 * Activation-pending screen that shows the username and email an activation link was sent to, and
 * lets the user ask for the link again. onCreate binds the views and hands control to
 * ActivateAccountPresenter. The presenter either calls back initViewHelpers and configDescText or,
 * when the stored activation data is incomplete, finishWithError. It then drives the loading
 * dialog, resend dialog, change-email screen and success toast through the View methods here. The
 * two click handlers only forward to finish or to the presenter.
 */
package com.beltavia.signIn.register;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltavia.R;
import com.beltavia.common.CustomTypefaceSpan;
import com.beltavia.common.InfoDialog;
import com.beltavia.common.InfoDialogHelper;
import com.beltavia.common.LoadingDialog;

public class ActivateAccountActivity extends AppCompatActivity implements ActivateAccountContract.View {

    /**
     * Holds the most recently created instance; it is set in onCreate and not cleared in this
     * class.
     */
    public static ActivateAccountActivity activateAccountActivity = null;

    @BindView(R.id.descTextView)
    TextView descTextView;

    /**
     * Text placed around the username and email; configDescText uses their lengths to place the
     * font spans.
     */
    @BindString(R.string.activate_account_desc_1)
    String desc1;
    @BindString(R.string.activate_account_desc_2)
    String desc2;
    @BindString(R.string.drawer_resend_activate_link_button_toast)
    String resendToastText;

    private ActivateAccountContract.Presenter presenter;
    private LoadingDialog loadingDialog;

    private Typeface boldTypeface;
    private Typeface regularTypeface;

    private final String MALE_ROCKSTAR_EMOJI = "\uD83D\uDC68" + "\u200D\uD83C\uDFA4";
    private final String FEMALE_ROCKSTAR_EMOJI = "\uD83D\uDC69" + "\u200D\uD83C\uDFA4";


    @OnClick
    void backClicked() {
        finish();
    }

    @OnClick
    void missingLinkClicked() {
        if (presenter != null) {
            presenter.missingLinkClicked();
        }
    }

    @Override
    public void configDescText(String username, String email) {
        // The text is desc1, username, desc2 and email joined by single spaces, so each boundary
        // below adds the spaces seen so far. With desc1 "Hi", username "bob", desc2 "at" and email
        // "x@y", the 13-character text gets regular [0,2) "Hi", bold [2,6) " bob", regular [6,9) "
        // at" and bold [9,13) " x@y".
        SpannableStringBuilder descText = new SpannableStringBuilder(desc1 + " " + username + " " + desc2 + " " + email);
        String fontName = "";
        // The typefaces must already exist from initViewHelpers; the presenter calls that method
        // first.
        CustomTypefaceSpan regularUsernameSpan = new CustomTypefaceSpan(fontName, this.regularTypeface);
        descText.setSpan(regularUsernameSpan, 0, desc1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan usernameSpan = new CustomTypefaceSpan(fontName, this.boldTypeface);
        descText.setSpan(usernameSpan, desc1.length(), desc1.length() + username.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan regularEmailSpan = new CustomTypefaceSpan(fontName, this.regularTypeface);
        descText.setSpan(regularEmailSpan, desc1.length() + username.length() + 1, desc1.length() + username.length() + desc2.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        CustomTypefaceSpan emailSpan = new CustomTypefaceSpan(fontName, this.boldTypeface);
        descText.setSpan(emailSpan, desc1.length() + username.length() + desc2.length() + 2, descText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descTextView.setText(descText);
    }

    @Override
    public void configEmojiView(boolean isMale) {
    }

    @Override
    public void initViewHelpers() {
        // The helpers are created here rather than in onCreate, so they exist only after the
        // presenter accepts the stored data. Until then the loading methods below do nothing.
        this.loadingDialog = new LoadingDialog(this);
        this.boldTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Bold.ttf");
        this.regularTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Regular.ttf");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setNavigationBarColor(getResources().getColor(R.color.dark));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_account);
        configStatusBar();
        // Binding must follow setContentView, because the bound views and click targets are looked
        // up in the inflated layout.
        ButterKnife.bind(this);

        ActivateAccountActivity.activateAccountActivity = this;

        presenter = new ActivateAccountPresenter();
        presenter.setView(this);
        // viewLoaded may end in finishWithError, so the activity can close right after it opens.
        presenter.viewLoaded();
    }

    public void configStatusBar() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.lightGrey));
    }

    @Override
    public void hideLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void showResendLinkDialog() {
        // Hands the presenter to the dialog; no reference to the dialog is kept here.
        new ResendLinkOptionsDialog(this, presenter);
    }

    @Override
    public void startResendLinkActivity() {
        startActivity(new Intent(this, ResendLinkActivity.class));
    }

    @Override
    public Context getHostContext() {
        return this;
    }

    @Override
    public void finishWithError() {
        // Dismissing the error dialog, by any means, finishes the activity.
        InfoDialog infoDialog = new InfoDialog(this, new InfoDialogHelper(InfoDialogHelper.ERROR_ACTION), null);
        infoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void showResendSuccessToast() {
        Toast.makeText(this, resendToastText, Toast.LENGTH_LONG).show();
    }
}
