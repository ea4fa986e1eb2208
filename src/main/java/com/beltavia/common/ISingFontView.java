package com.beltavia.common;

import com.beltavia.R;

import com.beltavia.fonts.FontHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ISingFontView extends AppCompatTextView {

    // region Other variables

    private final FontHelper.DrawCallback   drawCallback   = new FontHelper.DrawCallback() {
        // The callback calls super.onDraw directly, so FontHelper.draw is not re-entered through
        // this class's override.
        @SuppressLint("WrongCall")
        @Override
        public void onDraw(Canvas canvas) {
            ISingFontView.super.onDraw(canvas);
        }
    };

    // endregion

    // region Constructors

    public ISingFontView(Context context) {
        this(context, null);
    }

    public ISingFontView(Context context, AttributeSet attrs) {
        // textViewStyle is the default style attribute, so the theme's TextView style applies.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ISingFontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            // Runs on every construction; the application context keeps FontHelper from holding an
            // activity.
            FontHelper.initialize(context.getApplicationContext(), R.style.AppTheme);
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
