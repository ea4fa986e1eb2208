/*
 * Builds and immediately shows a message dialog with a confirm button and an optional cancel
 * button, filled either from explicit strings or from an InfoDialogHelper. Each constructor asks
 * for a title-less window. Then init inflates the layout, binds the four views, stores the
 * callbacks and wires the listeners, and configure sets the texts and shows the dialog. Confirm
 * clicks, cancel clicks and system cancels report through IInfoDialogCallback. Any dismissal
 * reports through IDismissDialogCallback when one is given.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class InfoDialog extends Dialog implements DialogInterface.OnCancelListener {

    @BindView(R.id.dialog_info_title)
    TextView titleTextView;
    @BindView(R.id.dialog_info_description)
    TextView descriptionTextView;
    @BindView(R.id.dialog_info_confirm)
    Button confirmButton;
    @BindView(R.id.dialog_info_cancel)
    Button cancelButton;
    /**
     * Set only by the constructor that takes it; while it is null, no dismiss listener is
     * installed.
     */
    private IDismissDialogCallback dismissDialogCallback;
    private IInfoDialogCallback confirmClickCallback;

    public InfoDialog(Context context, String title, String description, String confirmText,
                      boolean showCancel) {
        super(context);
        // The feature request must come before init calls setContentView, because Android rejects
        // window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(title, description, confirmText, showCancel, null, null);
    }

    public InfoDialog(Context context, String title, String description, String confirmText,
                      boolean showCancel, IInfoDialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(title, description, confirmText, showCancel, callback, null);
    }

    public InfoDialog(Context context, String title, String description, String confirmText,
                      boolean showCancel, IDismissDialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        init(title, description, confirmText, showCancel, null, callback);
    }

    public InfoDialog(Context context, InfoDialogHelper infoDialogHelper) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The helper's strings must be bound before its getters are read; otherwise title,
        // description and confirm text are still null.
        infoDialogHelper.bindStringData(this);
        init(infoDialogHelper.getTitle(), infoDialogHelper.getDescription(),
                infoDialogHelper.getConfirmText(), infoDialogHelper.showCancelOption(), null, null);
    }

    public InfoDialog(Context context, InfoDialogHelper infoDialogHelper,
                      IInfoDialogCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialogHelper.bindStringData(this);
        init(infoDialogHelper.getTitle(), infoDialogHelper.getDescription(),
                infoDialogHelper.getConfirmText(), infoDialogHelper.showCancelOption(), callback,
                null);
    }

    private void configure(String title, String description, String confirmText,
                           boolean showCancel) {
        titleTextView.setText(title);
        descriptionTextView.setText(description);
        confirmButton.setText(confirmText);

        if (!showCancel) {
            cancelButton.setVisibility(View.GONE);
        }
        // Any exception from show() is dropped, so construction still completes and the dialog
        // simply stays hidden.
        try {
            show();
        } catch (Exception ignore) {
        }

    }

    /**
     * Inits the.
     *
     * @param title           the title
     * @param description     the description
     * @param confirmText     the confirm text
     * @param showCancel      the show cancel
     * @param callback        the callback
     * @param dismissCallback the dismiss callback
     */
    private void init(final String title, final String description, final String confirmText,
                      boolean showCancel, IInfoDialogCallback callback,
                      IDismissDialogCallback dismissCallback) {
        // The layout is set before binding because binding looks the views up in the window. Both
        // callbacks are stored before initListeners, which reads dismissDialogCallback at that
        // moment.
        setContentView(R.layout.dialog_info);
        ButterKnife.bind(this);
        setOnCancelListener(this);
        // A touch outside counts as a cancel, so it reaches onCancel and then dialogCanceled.
        setCanceledOnTouchOutside(true);
        this.confirmClickCallback = callback;
        this.dismissDialogCallback = dismissCallback;
        initListeners();
        configure(title, description, confirmText, showCancel);
    }

    /**
     * Inits the listeners.
     */
    private void initListeners() {
        confirmButton.setOnClickListener(v -> {
                InfoDialog.this.dismiss();
                if (confirmClickCallback != null) {
                    confirmClickCallback.confirmClicked();
                }
        });

        cancelButton.setOnClickListener(v -> {
                // dismiss() does not trigger the cancel listener, so dialogCanceled runs once here
                // and not again through onCancel.
                InfoDialog.this.dismiss();
                if (confirmClickCallback != null) {
                    confirmClickCallback.dialogCanceled();
                }
        });

        if (dismissDialogCallback != null) {
            // Runs on every close: confirm, cancel button, back key or outside touch.
            setOnDismissListener(dialog -> dismissDialogCallback.dialogDismissed());
        }
    }

    /**
     * Reached for the back key and outside touches, and reports the same dialogCanceled as the
     * cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (confirmClickCallback != null) {
            confirmClickCallback.dialogCanceled();
        }
    }

    public interface IDismissDialogCallback {
        void dialogDismissed();
    }

    public interface IInfoDialogCallback {
        void confirmClicked();

        void dialogCanceled();
    }


}
