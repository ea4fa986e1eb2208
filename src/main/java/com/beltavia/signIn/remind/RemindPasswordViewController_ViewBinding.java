/*
 * Fills a RemindPasswordViewController's annotated fields from a view tree and later clears them.
 * The constructor looks up each view by id, casts it to the field's type and reads the cursor
 * color from the source view's context. unbind then releases the view references.
 */
package com.beltavia.signIn.remind;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltavia.R;

public class RemindPasswordViewController_ViewBinding implements Unbinder
{
    private RemindPasswordViewController target;

    public RemindPasswordViewController_ViewBinding(RemindPasswordViewController target, View source)
    {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or names a view of another type; the
        // quoted field name goes into that error message.
        target.backContainer        = Utils.findRequiredViewAsType(source, R.id.backContainer, "field 'backContainer'", FrameLayout.class);
        target.emailEditText        = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
        target.emailContainer       = Utils.findRequiredViewAsType(source, R.id.emailContainer, "field 'emailContainer'", RelativeLayout.class);
        target.errorTextView        = Utils.findRequiredViewAsType(source, R.id.errorTextView, "field 'errorTextView'", TextView.class);
        target.remindContainer      = Utils.findRequiredViewAsType(source, R.id.remindContainer, "field 'remindContainer'", FrameLayout.class);
        target.successContainer     = Utils.findRequiredViewAsType(source, R.id.successContainer, "field 'successContainer'", RelativeLayout.class);
        target.cursorColor          = ContextCompat.getColor(source.getContext(), R.color.accent_gold_dark);
    }

    @Override
    public void unbind()
    {
        RemindPasswordViewController target = this.target;

        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes a second unbind call throw instead of running again.
        this.target = null;

        // The int cursor color holds no reference, so only the view fields are nulled.
        target.backContainer        = null;
        target.emailEditText        = null;
        target.emailContainer       = null;
        target.errorTextView        = null;
        target.remindContainer      = null;
        target.successContainer     = null;
    }
}
