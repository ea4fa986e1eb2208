/*
 * Inflates the edit-photo dialog layout and looks up its three text views once, so callers use
 * fields instead of repeated findViewById calls. getRoot returns the inflated LinearLayout to set
 * as the dialog's content.
 */
package com.beltavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltavia.R;

/**
 * View binding of res/layout/dialog_edit_photo.xml, the edit-photo dialog (written as the
 * view-binding generator writes it; the build runs no generator).
 */
public final class DialogEditPhotoBinding {
    private final LinearLayout rootView;

    public final TextView avatarOption;

    public final TextView backgroundOption;

    public final TextView cancelButton;

    private DialogEditPhotoBinding(LinearLayout rootView, TextView avatarOption, TextView backgroundOption, TextView cancelButton) {
        this.rootView = rootView;
        this.avatarOption = avatarOption;
        this.backgroundOption = backgroundOption;
        this.cancelButton = cancelButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogEditPhotoBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent, so the root's layout_ attributes in the XML are
        // dropped.
        return bind(inflater.inflate(R.layout.dialog_edit_photo, null, false));
    }

    public static DialogEditPhotoBinding bind(View rootView) {
        // The cast throws if the root is not a LinearLayout, and an id missing from the layout
        // leaves its field null.
        return new DialogEditPhotoBinding((LinearLayout) rootView, rootView.findViewById(R.id.avatar_option),
                rootView.findViewById(R.id.background_option), rootView.findViewById(R.id.cancel_button));
    }
}
