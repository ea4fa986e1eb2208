/*
 * Inflates the reverb panel and holds its StartPointSeekBar and its cancel and confirm buttons
 * under a LinearLayout root. Both inflate overloads end in bind.
 */
package com.beltavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beltavia.R;
import com.beltavia.common.ISingTextButton;
import com.beltavia.common.StartPointSeekBar;

/**
 * View binding of res/layout/reverb_control.xml, the reverb panel of the post-processing screen
 * (written as the view-binding generator writes it; the build runs no generator).
 */
public final class ReverbControlBinding {
    private final LinearLayout rootView;

    public final ISingTextButton cancelButton;

    public final ISingTextButton confirmButton;

    public final StartPointSeekBar seekBar;

    /**
     * cancelButton and confirmButton share a type, so swapping their arguments would still compile
     * and swap the buttons.
     */
    private ReverbControlBinding(LinearLayout rootView, ISingTextButton cancelButton, ISingTextButton confirmButton,
            StartPointSeekBar seekBar) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.seekBar = seekBar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ReverbControlBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ReverbControlBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params here. Attaching waits for attachToParent, which
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.reverb_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ReverbControlBinding bind(View rootView) {
        // The cast throws if the root is not a LinearLayout, and a missing id leaves its field
        // null.
        return new ReverbControlBinding((LinearLayout) rootView, rootView.findViewById(R.id.cancel_button),
                rootView.findViewById(R.id.confirm_button), rootView.findViewById(R.id.seek_bar));
    }
}
