/*
 * Fills ResendLinkOptionsDialog's three option containers from the layout by id, failing on a
 * missing view or a wrong type, and unbind nulls them again, throwing if it is called a second
 * time. No click listeners are set here; the dialog's init sets them.
 */
package com.beltavia.signIn.register;

import com.beltavia.R;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ResendLinkOptionsDialog_ViewBinding implements Unbinder {
    private ResendLinkOptionsDialog target;

    public ResendLinkOptionsDialog_ViewBinding(ResendLinkOptionsDialog target) {
        // The root is the dialog window's decor view, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public ResendLinkOptionsDialog_ViewBinding(ResendLinkOptionsDialog target, View source) {
        this.target = target;

        target.sendSameContainer = Utils.findRequiredViewAsType(source, R.id.send_same_container, "field 'sendSameContainer'", RelativeLayout.class);
        target.sendDiffContainer = Utils.findRequiredViewAsType(source, R.id.send_diff_container, "field 'sendDiffContainer'", RelativeLayout.class);
        target.cancelContainer = Utils.findRequiredViewAsType(source, R.id.cancel_container, "field 'cancelContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ResendLinkOptionsDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendSameContainer = null;
        target.sendDiffContainer = null;
        target.cancelContainer = null;
    }
}
