/*
 * ButterKnife binding for ISingCheckBox. ButterKnife.bind looks up this class and runs its
 * constructor, which finds the child views in the source view and stores them and the two
 * drawables in the target's fields. It also forwards check box changes and label clicks to the
 * target's annotated methods. unbind clears those views and listeners and may be called only once.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ISingCheckBox_ViewBinding implements Unbinder {
  private ISingCheckBox target;

  private View checkBoxView;

  private View textViewView;

  public ISingCheckBox_ViewBinding(ISingCheckBox target) {
    // With no separate source view, the check box itself is searched for its children.
    this(target, target);
  }

  public ISingCheckBox_ViewBinding(final ISingCheckBox target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, so the inflated layout must contain
    // checkbox, text_view and error_text_view.
    view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBox' and method 'onCheckboxChecked'");
    target.checkBox = Utils.castView(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    // Kept so that unbind can detach the listener after the target's field has been cleared.
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        target.onCheckboxChecked(Utils.castParam(buttonView, "onCheckedChanged", 0, "onCheckboxChecked", 0, CheckBox.class), checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view, "field 'textView' and method 'textViewClicked'");
    target.textView = Utils.castView(view, R.id.text_view, "field 'textView'", TextView.class);
    textViewView = view;
    // The debouncing listener ignores clicks that arrive before the main thread has run the
    // re-enable step posted by the previous click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.textViewClicked();
      }
    });
    target.errorTextView = Utils.findRequiredViewAsType(source, R.id.error_text_view, "field 'errorTextView'", TextView.class);
    Context context = source.getContext();
    target.errorShape = ContextCompat.getDrawable(context, R.drawable.error_shape);
    target.normalSelector = ContextCompat.getDrawable(context, R.drawable.c_selector);
  }

  @Override
  public void unbind() {
    ISingCheckBox target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.textView = null;
    target.errorTextView = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    textViewView.setOnClickListener(null);
    textViewView = null;
  }
}
