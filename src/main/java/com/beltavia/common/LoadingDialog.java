/*
 * Shows a non-cancelable spinner tinted with the app's primary color in a transparent window that
 * does not dim what lies behind it; the caller must dismiss it.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // SRC_ATOP paints the color only over the drawable's opaque pixels, so the spinner is
        // recolored but keeps its shape.
        int color = context.getResources().getColor(R.color.primary);
        ((ProgressBar) findViewById(R.id.loading_progress)).getIndeterminateDrawable()
                .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Neither the back key nor outside touches close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
