/*
 * Dialog offering three choices for the activation link: send it again to the same address, use a
 * different address, or cancel. The constructor sets the layout, binds the containers, wires the
 * clicks and shows the dialog, so callers only need to construct it. Each choice tells the
 * callback, if there is one, and then dismisses the dialog.
 */
package com.beltavia.signIn.register;

import com.beltavia.R;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

public class ResendLinkOptionsDialog extends Dialog {

    @BindView(R.id.send_same_container)
    RelativeLayout sendSameContainer;
    @BindView(R.id.send_diff_container)
    RelativeLayout sendDiffContainer;
    @BindView(R.id.cancel_container)
    RelativeLayout cancelContainer;

    private ResendLinkDialogCallback callback;

    public ResendLinkOptionsDialog(Activity context, ResendLinkDialogCallback callback) {
        super(context);
        // When there is no window, nothing is set up or shown and callback stays null.
        if (getWindow() != null) {
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // requestWindowFeature has to come before setContentView, because Android rejects
            // feature requests after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_resend_link_options);
            ButterKnife.bind(this);
            // Tapping outside cancels the dialog without calling either callback method.
            setCanceledOnTouchOutside(true);
            this.callback = callback;
            init();
            show();
        }
    }

    private void init() {
        sendSameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.resendClicked();
                }
                dismiss();
            }
        });
        sendDiffContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.changeEmailClicked();
                }
                dismiss();
            }
        });
        // Cancel only dismisses the dialog, and the callback is not told.
        cancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public interface ResendLinkDialogCallback {
        void changeEmailClicked();

        void resendClicked();
    }
}
