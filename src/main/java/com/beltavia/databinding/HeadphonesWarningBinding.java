/*
 * Inflates the headphones warning layout and keeps direct references to its title, body and footer
 * texts, close button and inner container. getRoot returns the FrameLayout root. Both inflate
 * overloads end in bind, which does the lookups.
 */
package com.beltavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavia.R;

/**
 * View binding of res/layout/headphones_warning.xml, the headphones warning dialog (written as the
 * view-binding generator writes it; the build runs no generator).
 */
public final class HeadphonesWarningBinding {
    private final FrameLayout rootView;

    public final TextView bodyText;

    public final Button closeButton;

    public final LinearLayout container;

    public final TextView footerText;

    public final TextView titleText;

    private HeadphonesWarningBinding(FrameLayout rootView, TextView bodyText, Button closeButton,
            LinearLayout container, TextView footerText, TextView titleText) {
        this.rootView = rootView;
        this.bodyText = bodyText;
        this.closeButton = closeButton;
        this.container = container;
        this.footerText = footerText;
        this.titleText = titleText;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static HeadphonesWarningBinding inflate(LayoutInflater inflater) {
        // Same as inflating with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    public static HeadphonesWarningBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets it supply the root's layout params, while false leaves attaching
        // to the next step.
        View root = inflater.inflate(R.layout.headphones_warning, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or addView throws a
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static HeadphonesWarningBinding bind(View rootView) {
        // Arguments follow the constructor's order. A missing id leaves that field null, and a
        // root that is not a FrameLayout makes the cast throw.
        return new HeadphonesWarningBinding((FrameLayout) rootView, rootView.findViewById(R.id.body_text),
                rootView.findViewById(R.id.close_button), rootView.findViewById(R.id.container),
                rootView.findViewById(R.id.footer_text), rootView.findViewById(R.id.title_text));
    }
}
