/*
 * EditText that applies FontHelper's attribute handling at construction, skipped in the layout
 * editor preview, and hands its drawing to FontHelper. The callback gives FontHelper a way to run
 * the platform EditText drawing, because a direct onDraw call would route back into this class's
 * override.
 */
package com.beltavia.common;

import fonts.FontHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

public class ISingFontEditView extends EditText {

    // region Other variables

    private final FontHelper.DrawCallback   drawCallback   = new FontHelper.DrawCallback() {
        // Lint flags a direct onDraw call; here the call reaches the superclass drawing, not this
        // override.
        @SuppressLint("WrongCall")
        @Override
        public void onDraw(Canvas canvas) {
            ISingFontEditView.super.onDraw(canvas);
        }
    };

    // endregion

    // region Constructors

    public ISingFontEditView(Context context) {
        this(context, null);
    }

    public ISingFontEditView(Context context, AttributeSet attrs) {
        // Using the theme's editTextStyle as the default keeps the standard EditText look when the
        // view is inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ISingFontEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            FontHelper.applyAttributes(this, attrs, defStyleAttr);
        }
    }

    // endregion

    // region Overrides

    // Lets the font helper draw through the callback before the default drawing
    @Override
    protected void onDraw(Canvas canvas) {
        FontHelper.draw(canvas, this, drawCallback);
        super.onDraw(canvas);
    }

    // endregion
}
