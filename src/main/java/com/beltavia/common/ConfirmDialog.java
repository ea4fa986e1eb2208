/*
 * Shows a two-button confirmation dialog. Either constructor binds the views, fills in the title,
 * description and button labels, wires both buttons to the callback and displays the dialog at
 * once, skipping all of that when the owning activity is finishing. The context must be an
 * Activity, because init and copySystemUiVisibility cast it to read its finishing state and its
 * system UI visibility.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

public class ConfirmDialog extends Dialog {

    @BindView(R.id.confirm_title_text_view)
    TextView titleTextView;
    @BindView(R.id.confirm_desc_text_view)
    TextView descTextView;

    @BindView(R.id.confirm_agree)
    Button agreeButton;
    @BindView(R.id.confirm_disagree)
    Button disagreeButton;
    @BindColor(R.color.i_sing_blue_color)
    int iSingBlueColor;

    private Context mContext;

    /**
     * Binds the helper's strings against this dialog before reading them, because the helper's
     * getters return null until bindStringData has run.
     */
    public ConfirmDialog(final Context context, ConfirmDialogHelper dialogHelper, IConfirmDialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHelper.bindStringData(this);
        init(
                context,
                dialogHelper.getTitle(),
                dialogHelper.getDescription(),
                dialogHelper.getConfirmText(),
                dialogHelper.getCancelText(),
                callback);
    }

    public ConfirmDialog(final Context context, String title, String desc, String agree, String disagree, IConfirmDialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(context, title, desc, agree, disagree, callback);
    }


    /**
     * A null description hides its view, while an empty string keeps the view visible. Each button
     * calls the callback first and then dismisses, so the callback runs while the dialog is still
     * showing.
     */
    private void config(String title, String desc, String confirm, String cancel, IConfirmDialogCallback callback) {
        titleTextView.setText(title);

        if (desc != null) {
            descTextView.setText(desc);
        } else {
            descTextView.setVisibility(View.GONE);
        }

        agreeButton.setText(confirm);
        disagreeButton.setText(cancel);

        agreeButton.setOnClickListener(view -> {
            callback.agreeClicked();
            dismiss();
        });

        disagreeButton.setOnClickListener(view -> {
            callback.cancelClicked();
            dismiss();
        });

        show();

    }

    /**
     * Copies the activity window's system UI flags onto the dialog's decor view, so showing the
     * dialog keeps the bar state that the activity set.
     */
    @SuppressLint("NewApi")
    private void copySystemUiVisibility() {

        if (getWindow() == null || getWindow().getDecorView() == null) {
            return;
        }

        getWindow().getDecorView().setSystemUiVisibility(
                ((Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());

    }

    /**
     * setContentView must come before ButterKnife.bind so that the annotated views exist to be
     * bound. Touching outside the dialog cancels it without calling either callback method.
     */
    private void init(Context context, String title, String desc, String confirm, String cancel, IConfirmDialogCallback callback) {
        this.mContext = context;

        setContentView(R.layout.common_dialog);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(true);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        if (!((Activity) mContext).isFinishing()) {
            config(title, desc, confirm, cancel, callback);
        }


    }

    @Override
    public void show() {
        if (getWindow() == null) {
            return;
        }

        // Shows the dialog without focus so the copied system UI visibility is kept
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        copySystemUiVisibility();
        super.show();
        // Clearing the flag after super.show makes the shown window focusable again.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    public interface IConfirmDialogCallback {
        void agreeClicked();

        void cancelClicked();
    }


}
