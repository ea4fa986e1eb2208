/*
 * Looks up the four views of an InfoDialog, assigns them to its fields, and clears them again on
 * unbind.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InfoDialog_ViewBinding implements Unbinder {
    private InfoDialog target;

    public InfoDialog_ViewBinding(InfoDialog target) {
        // Searches from the window's decor view, so the dialog's content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public InfoDialog_ViewBinding(InfoDialog target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws, and the message
        // names the field.
        target.titleTextView = Utils.findRequiredViewAsType(source,
                R.id.dialog_info_title, "field 'titleTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source,
                R.id.dialog_info_description, "field 'descriptionTextView'", TextView.class);
        target.confirmButton = Utils.findRequiredViewAsType(source,
                R.id.dialog_info_confirm, "field 'confirmButton'", Button.class);
        target.cancelButton = Utils
                .findRequiredViewAsType(source, R.id.dialog_info_cancel, "field 'cancelButton'", Button.class);
    }

    @Override
    public void unbind() {
        InfoDialog target = this.target;
        // A second unbind finds the target already null and throws instead of clearing the fields
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleTextView = null;
        target.descriptionTextView = null;
        target.confirmButton = null;
        target.cancelButton = null;
    }
}
