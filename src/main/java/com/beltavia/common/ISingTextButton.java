package com.beltavia.common;

import fonts.FontHelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Button-styled text view. The extra styling step in the three-argument constructor runs only on a
 * device, never in the layout editor preview.
 */
public class ISingTextButton extends AppCompatTextView {

    /**
     * Instantiates a new ISing text button.
     *
     * @param context the context
     */
    public ISingTextButton(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new ISing text button.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ISingTextButton(Context context, AttributeSet attrs) {
        // Uses the platform text view style attribute by default, so themed text appearance
        // applies, and both shorter constructors end in the three-argument one.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Instantiates a new ISing text button.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public ISingTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Avoid execution of code during render in Android Studio
        if (!isInEditMode()) {
            FontHelper.applyAttributes(this, attrs, defStyleAttr);
        }
    }

}
