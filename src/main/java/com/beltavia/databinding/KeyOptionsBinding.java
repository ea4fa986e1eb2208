/*
 * Inflates the tone key picker and holds its five option frames, named first to fifth, under a
 * ConstraintLayout root. The inflate overloads end in bind, which looks up each frame by id and
 * passes them to the constructor.
 */
package com.beltavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltavia.R;

/**
 * View binding of res/layout/key_options.xml, the tone key picker (written as the view-binding
 * generator writes it; the build runs no generator).
 */
public final class KeyOptionsBinding {
    private final ConstraintLayout rootView;

    public final FrameLayout fifthKeyOption;

    public final FrameLayout firstKeyOption;

    public final FrameLayout fourthKeyOption;

    public final FrameLayout secondKeyOption;

    public final FrameLayout thirdKeyOption;

    /**
     * The parameters are in alphabetical order, not first to fifth. They are all FrameLayouts, so
     * a call that passes them in another order still compiles and silently swaps the options.
     */
    private KeyOptionsBinding(ConstraintLayout rootView, FrameLayout fifthKeyOption, FrameLayout firstKeyOption,
            FrameLayout fourthKeyOption, FrameLayout secondKeyOption, FrameLayout thirdKeyOption) {
        this.rootView = rootView;
        this.fifthKeyOption = fifthKeyOption;
        this.firstKeyOption = firstKeyOption;
        this.fourthKeyOption = fourthKeyOption;
        this.secondKeyOption = secondKeyOption;
        this.thirdKeyOption = thirdKeyOption;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static KeyOptionsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static KeyOptionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params here; the view is attached only on request, and
        // parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.key_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static KeyOptionsBinding bind(View rootView) {
        // The lookups follow the constructor's alphabetical order; a missing id leaves that field
        // null.
        return new KeyOptionsBinding((ConstraintLayout) rootView, rootView.findViewById(R.id.fifth_key_option),
                rootView.findViewById(R.id.first_key_option), rootView.findViewById(R.id.fourth_key_option),
                rootView.findViewById(R.id.second_key_option), rootView.findViewById(R.id.third_key_option));
    }
}
