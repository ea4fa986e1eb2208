/*
 * Row of five tone choices, 0, +1, +2, -1 and -2, inflated from select_tone_view into this view;
 * one at a time is shown as selected, with a white background and ripple_color text. Each choice's
 * click listener restyles all five views, marking itself and resetting the others to ripple
 * drawables with white text, then reports its offset to the callback. The zero choice starts
 * selected without a callback call. The callback must be set before the first tap, because every
 * listener calls it without a null check.
 */
package com.beltavia.common;

import com.beltavia.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SelectToneView extends LinearLayout {
	
	private LayoutInflater mInflater;
	/**
	 * inflate with this as root returns this view, so the cast succeeds and view is the
	 * SelectToneView itself.
	 */
	private LinearLayout view;
	private TextView zeroToneTextView;
	private TextView plus1ToneTextView;
	private TextView plus2ToneTextView;
	private TextView minus1ToneTextView;
	private TextView minus2ToneTextView;
	/**
	 * Receives the offset from every click; it is never checked for null, so setCallback has to
	 * come before user taps.
	 */
	private ISelectToneViewCallback mCallback;
	
	public SelectToneView(Context context, AttributeSet attrs) {
    	  super(context, attrs);
    	  init(context);
    }
	
	public SelectToneView(Context context, AttributeSet attrs, int defaultStyle) {
  	  super(context, attrs, defaultStyle);
  	  init(context);
    }
	
	public SelectToneView(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * context is final so the anonymous listeners can reach its resources.
	 */
	private void init(final Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = (LinearLayout)mInflater.inflate(R.layout.select_tone_view, this);

		zeroToneTextView = view.findViewById(R.id.zeroToneTextView);
		plus1ToneTextView = view.findViewById(R.id.plusone_TextView);
		plus2ToneTextView = view.findViewById(R.id.plustwo_TextView);
		minus1ToneTextView = view.findViewById(R.id.minusone_TextView);
		minus2ToneTextView = view.findViewById(R.id.minustwo_TextView);
		
		// The initial state matches what a tap on zero produces, without notifying the callback.
		zeroToneTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
		zeroToneTextView.setTextColor(context.getResources().getColor(R.color.ripple_color));
		
		zeroToneTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				zeroToneTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
				zeroToneTextView.setTextColor(context.getResources().getColor(R.color.ripple_color));

				// Unselected middle items take the semi-round middle drawable; minus2, as the last
				// item, takes the no-corner last-item drawable.
				plus1ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				plus1ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				plus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				plus2ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				minus1ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				minus1ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				minus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_no_corner_last_item));
				minus2ToneTextView.setTextColor(context.getResources().getColor(R.color.white));
				
				// The callback runs after restyling, so the new selection is already visible when
				// the listener is told 0.
				mCallback.optionSelected(0);
			}
			
		});
		
		// plus1's listener mirrors the zero listener with its own view selected; the three
		// listeners below follow the same pattern.
		plus1ToneTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				zeroToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				zeroToneTextView.setTextColor(context.getResources().getColor(R.color.white));
				
				plus1ToneTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
				plus1ToneTextView.setTextColor(context.getResources().getColor(R.color.ripple_color));

				plus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				plus2ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				minus1ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				minus1ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				minus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_no_corner_last_item));
				minus2ToneTextView.setTextColor(context.getResources().getColor(R.color.white));
				
				// Reports +1; every listener reports its own signed offset, from -2 to 2.
				mCallback.optionSelected(1);
			}
			
		});
		
		plus2ToneTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				zeroToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				zeroToneTextView.setTextColor(context.getResources().getColor(R.color.white));
				
				plus1ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				plus1ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				// A selected item gets a flat white color instead of a drawable, which replaces
				// its ripple drawable until another choice is tapped.
				plus2ToneTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
				plus2ToneTextView.setTextColor(context.getResources().getColor(R.color.ripple_color));

				minus1ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				minus1ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				minus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_no_corner_last_item));
				minus2ToneTextView.setTextColor(context.getResources().getColor(R.color.white));
				
				mCallback.optionSelected(2);
			}
			
		});
		
		minus1ToneTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				zeroToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				zeroToneTextView.setTextColor(context.getResources().getColor(R.color.white));
				
				plus1ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				plus1ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				plus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				plus2ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				minus1ToneTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
				minus1ToneTextView.setTextColor(context.getResources().getColor(R.color.ripple_color));

				// Selecting minus1 still resets minus2 to its last-item drawable, so only the
				// tapped item stays white.
				minus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_no_corner_last_item));
				minus2ToneTextView.setTextColor(context.getResources().getColor(R.color.white));
				
				mCallback.optionSelected(-1);
			}
			
		});
		
		minus2ToneTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				zeroToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				zeroToneTextView.setTextColor(context.getResources().getColor(R.color.white));
				
				plus1ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				plus1ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				plus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				plus2ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				minus1ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_semi_round_middle_item));
				minus1ToneTextView.setTextColor(context.getResources().getColor(R.color.white));

				// When selected, minus2 uses a white variant of its last-item drawable rather than
				// setBackgroundColor as the other four do.
				minus2ToneTextView.setBackground(context.getResources().getDrawable(R.drawable.ripple_effect_no_corner_last_item_white));
				minus2ToneTextView.setTextColor(context.getResources().getColor(R.color.ripple_color));
				
				mCallback.optionSelected(-2);
			}
			
		});
	}
	
	/**
	 * Replaces any earlier callback; only one listener is held at a time.
	 */
	public void setCallback(ISelectToneViewCallback callback) {
		mCallback = callback;
	}
	
	/**
	 * which is the offset of the tapped choice: 0, 1, 2, -1 or -2.
	 */
	public interface ISelectToneViewCallback {
		public void optionSelected(int which);
	}
}
