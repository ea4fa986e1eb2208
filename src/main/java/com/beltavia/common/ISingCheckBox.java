/*
 * Compound view that inflates a layout holding a check box, a label and an error text, and can
 * show the check box in an error state. setError switches the check box background and the error
 * text visibility through updateCheckBox. Any later change to the checked state clears the error
 * again, whether it comes from the check box itself, a click on the label or a click on the whole
 * view. ButterKnife.bind fills the fields during construction, so they are null until init has
 * run.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

/**
 * Checkbox component that can show a meaningful error message
 */

public class ISingCheckBox extends LinearLayout implements View.OnClickListener {

    // region Members

    private final String                TAG = ISingCheckBox.class.toString();
    /**
     * True while the error look is shown; updateCheckBox reads it to pick the background and the
     * error text visibility.
     */
    private boolean hasError = false;
    @BindView(R.id.checkbox)
    CheckBox checkBox;
    @BindView(R.id.text_view)
    TextView textView;
    @BindView(R.id.error_text_view)
    TextView errorTextView;
    @BindDrawable(R.drawable.error_shape)
    Drawable errorShape;
    @BindDrawable(R.drawable.c_selector)
    Drawable normalSelector;

    // endregion

    // region Constructors


    public ISingCheckBox(Context context) {
        super(context);

        init(context, null);
    }

    public ISingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public ISingCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    // endregion

    // region Methods

    private void init(Context context, AttributeSet attrs){
        // Inflating with this view as root attaches the layout to this LinearLayout. Binding must
        // happen here, before the label is set below.
        ButterKnife.bind(this, inflate(context, R.layout.view_checkbox, this));

        // Reads the android:text attribute declared for ISingCheckBox; with null attrs, as passed
        // by the one-argument constructor, no text is found.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ISingCheckBox, 0, 0);

        // Without a text attribute the text stays empty.
        CharSequence text = typedArray.getText(R.styleable.ISingCheckBox_android_text);

        setOnClickListener(this);
        textView.setText(text);
        textView.setTypeface(LayoutUtil.getRegularTypeFace(context));
        // A scrolling movement method lets long labels scroll inside the text view.
        textView.setMovementMethod(new ScrollingMovementMethod());
    }

    @OnCheckedChanged(R.id.checkbox)
    void onCheckboxChecked(CheckBox checkBox, boolean isChecked){
        if(hasError)
            removeError();
    }

    @OnClick(R.id.text_view)
    void textViewClicked(){
        if(checkBox != null) {
            // Toggling fires the checked-change listener, which also clears an error through
            // onCheckboxChecked.
            checkBox.setChecked(!checkBox.isChecked());

            if(hasError)
                removeError();
        }

    }

    private void removeError(){
        hasError = false;
        updateCheckBox();
    }

    private void updateCheckBox(){
        checkBox.setBackground(hasError ? errorShape : normalSelector);
        errorTextView.setVisibility(hasError ? View.VISIBLE : View.GONE);
    }

    public boolean isChecked(){
        return checkBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        if(checkBox != null){
            // Clicks on the layout outside the label toggle the check box, and the resulting
            // checked-change callback clears any error.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    /**
     * Passing false hides the error look at once, the same as removeError.
     */
    public void setError(boolean hasError){
        this.hasError = hasError;
        updateCheckBox();
    }

    // endregion
}
