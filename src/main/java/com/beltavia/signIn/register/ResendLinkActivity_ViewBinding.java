/*
 * Connects ResendLinkActivity's annotated fields and back-button handler to the inflated layout.
 * The constructor looks up each view by id, failing if a required view is missing or of the wrong
 * type, and loads the color, drawables and string from resources. unbind undoes the view side once
 * by nulling the view fields and detaching the click listener; a second call throws
 * IllegalStateException.
 */
package com.beltavia.signIn.register;

import com.beltavia.R;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ResendLinkActivity_ViewBinding implements Unbinder {
    private ResendLinkActivity target;

    private View onClickView;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be
     * set.
     */
    public ResendLinkActivity_ViewBinding(ResendLinkActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ResendLinkActivity_ViewBinding(final ResendLinkActivity target, View source) {
        this.target = target;

        View view;
        target.validateContainer = Utils.findRequiredViewAsType(source, R.id.validate_container, "field 'validateContainer'", FrameLayout.class);
        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'emailEditText'", EditText.class);
        target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
        target.emailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'emailContainer'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClick'");
        onClickView = view;
        // The debouncing listener suppresses rapid repeat taps, so a quick double tap on back
        // reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });

        // Resources are resolved against the source view's context, and ContextCompat does the
        // color and drawable lookups.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.cursorColor = ContextCompat.getColor(context, R.color.resend_link_cursor_color);
        target.defaultShape = ContextCompat.getDrawable(context, R.drawable.resend_email_field_background);
        target.errorShape = ContextCompat.getDrawable(context, R.drawable.resend_email_error_background);
        target.resendToastText = res.getString(R.string.resend_link_sent_toast);
    }

    /**
     * Resource fields are left set; only the views and the click listener are released.
     */
    @Override
    public void unbind() {
        ResendLinkActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.validateContainer = null;
        target.emailEditText = null;
        target.errorTextView = null;
        target.emailContainer = null;

        onClickView.setOnClickListener(null);
        onClickView = null;
    }
}
