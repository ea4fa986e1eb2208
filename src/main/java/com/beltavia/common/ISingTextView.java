package com.beltavia.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Class IsingTextView.
 */
public class ISingTextView extends ISingFontView {

    /**
     * Instantiates a new ISing text view.
     *
     * @param context the context
     */
    public ISingTextView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new ISing text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ISingTextView(Context context, AttributeSet attrs) {
        // Both shorter constructors chain here with the platform text view style, so themes that
        // style text views also style this one.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Instantiates a new ISing text view.
     *
     * @param context      the context
     * @param attrs        the attrs
     * @param defStyleAttr the def style attr
     */
    public ISingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Scrolling is deliberately ignored.
    @Override
    public void scrollTo(int x, int y) {
    }

}
