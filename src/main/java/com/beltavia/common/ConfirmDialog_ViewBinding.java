/*
 * Connects a ConfirmDialog to the views of its layout. The constructor looks up the title and
 * description TextViews and the two Buttons by id, stores them and one resolved color in the
 * dialog's fields, and unbind later nulls the view fields. A binding can be unbound only once; a
 * second call fails.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ConfirmDialog_ViewBinding implements Unbinder {
    private ConfirmDialog target;

    public ConfirmDialog_ViewBinding(ConfirmDialog confirmDialog) {
        // Needs the dialog's window to exist already, because its decor view is the root of the
        // tree that the ids are searched in.
        this(confirmDialog, confirmDialog.getWindow().getDecorView());
    }

    public void unbind() {
        ConfirmDialog confirmDialog = this.target;
        if (confirmDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what makes a repeated unbind reach the check above
        // and throw.
        this.target = null;
        confirmDialog.titleTextView = null;
        confirmDialog.descTextView = null;
        confirmDialog.disagreeButton = null;
        confirmDialog.agreeButton = null;
    }

    public ConfirmDialog_ViewBinding(ConfirmDialog confirmDialog, View view) {
        this.target = confirmDialog;
        // Each lookup throws IllegalStateException, naming the field in its message, when the id
        // is absent from the tree or the view found has another type.
        confirmDialog.titleTextView = Utils.findRequiredViewAsType(view, R.id.confirm_title_text_view, "field 'titleTextView'", TextView.class);
        confirmDialog.descTextView = Utils.findRequiredViewAsType(view, R.id.confirm_desc_text_view, "field 'descTextView'", TextView.class);
        confirmDialog.disagreeButton = Utils.findRequiredViewAsType(view, R.id.confirm_disagree, "field 'disagreeButton'", Button.class);
        confirmDialog.agreeButton = Utils.findRequiredViewAsType(view, R.id.confirm_agree, "field 'agreeButton'", Button.class);
        Context context = view.getContext();
        confirmDialog.iSingBlueColor = ContextCompat.getColor(context, R.color.i_sing_blue_color);
    }
}
