/*
 * Owns the reminder screen's widgets and exposes them to the presenter through the view-controller
 * callback. The constructor binds the annotated fields from the given view, creates the loading
 * dialog and colors the status bar. setUpView then attaches the click and keyboard listeners,
 * which forward the typed email, or back taps, to the presenter. After that, the presenter toggles
 * the loading dialog, the error text and the success panel through the other methods.
 */
package com.beltavia.signIn.remind;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltavia.R;
import com.beltavia.common.EditTextTint;
import com.beltavia.common.LoadingDialog;

public class RemindPasswordViewController implements IRemindPasswordViewControllerCallback
{
    @BindView(R.id.backContainer)
    FrameLayout                         backContainer;
    @BindView(R.id.emailEditText)
    EditText                            emailEditText;
    @BindView(R.id.emailContainer)
    RelativeLayout                      emailContainer;
    @BindView(R.id.errorTextView)
    TextView                            errorTextView;
    @BindView(R.id.remindContainer)
    FrameLayout                         remindContainer;
    @BindColor(R.color.accent_gold_dark)
    int                                 cursorColor;
    @BindView(R.id.successContainer)
    RelativeLayout                      successContainer;


    private Context                             mContext;
    private IRemindPasswordPresenterCallback    presenter;
    private LoadingDialog                       loadingDialog;

    public RemindPasswordViewController(Context context, View view)
    {
        mContext = context;

        // Fills the annotated fields from the view tree; every later use of those fields depends
        // on this running first.
        ButterKnife.bind(this, view);

        loadingDialog = new LoadingDialog(mContext);

        setStatusBarColor();
    }

    /**
     * Casts the context, so this controller must be built with a RemindPasswordActivity.
     */
    private void setStatusBarColor()
    {
        ((RemindPasswordActivity) mContext).getWindow().setStatusBarColor(mContext.getResources().getColor(R.color.primary_black_status_bar));
    }

    @Override
    public void setUpView(IRemindPasswordPresenterCallback presenter)
    {
        this.presenter = presenter;

        ((RemindPasswordActivity) mContext).getWindow().setNavigationBarColor(mContext.getResources().getColor(R.color.card_blue));

        remindContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Passes the text as typed, with no trimming or local checks.
                presenter.resetClicked(emailEditText.getText().toString());
            }
        });

        emailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
            {
                // Fires on a hardware Enter key event or on the keyboard's Done action; other
                // actions, such as Next, are ignored.
                if ((keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                {
                    presenter.resetClicked(emailEditText.getText().toString());
                }

                // Returning false leaves the event unconsumed, so the system's default handling of
                // the action still runs.
                return false;
            }
        });

        try
        {
            // A tint failure is only logged, so setup continues and the back listener below is
            // still attached.
            EditTextTint.applyColor(emailEditText, cursorColor);
        }
        catch (EditTextTint.EditTextTintError editTextTintError)
        {
            editTextTintError.printStackTrace();
        }

        backContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                presenter.backClicked();
            }
        });
    }

    @Override
    public void showSuccessView()
    {
        successContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public Context getHostContext()
    {
        return mContext;
    }

    @Override
    public void showErrorView(String responseText)
    {
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(responseText);
    }

    @Override
    public void clearErrorView()
    {
        // GONE removes the error text from the layout, so it takes no space while the success
        // panel shows.
        errorTextView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog()
    {
        if (loadingDialog != null)
        {
            loadingDialog.hide();
        }
    }
}
