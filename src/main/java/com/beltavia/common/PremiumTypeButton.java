/*
 * Custom LinearLayout that inflates one of two layouts into itself, chosen by the premiumActive
 * XML attribute, and then restyles its price text, period text, check image and background through
 * public setters. The plain state setters swap the background drawable and image visibility and
 * pick dark or white text. setAsActiveVoucher and the two configAs...Plus methods also change
 * margins, paddings, gravity and texts from the display density. Only the two constructors that
 * take an AttributeSet run init, and every setter uses the views init looks up.
 */
package com.beltavia.common;

import com.beltavia.R;

import app.resources.HuaweiServiceCheck;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PremiumTypeButton extends LinearLayout {
	private String TAG = PremiumTypeButton.class.getSimpleName();
	/**
	 * Result of inflate with this as root, which is this button itself, so view.setBackground and
	 * setBackground both restyle the button.
	 */
	private View view;
	private LayoutInflater inflater;
	private ImageView activeOptionImageView;
	private LinearLayout textContainer;
	private TextView priceTextView;
	private TextView periodTextView;
	
    public PremiumTypeButton(Context context) {
		super(context);
	}
    
    public PremiumTypeButton(Context context, AttributeSet attrs) {
    	  super(context, attrs);
    	  init(context, attrs);
    }
    
    public PremiumTypeButton(Context context, AttributeSet attrs, int defaultStyle) {
    	  super(context, attrs, defaultStyle);
    	  init(context, attrs);
    }
    
    /**
     * Reads premiumActive (default false) to pick between the two layouts and inflates the chosen
     * one into this button, then looks up the four child views every setter uses.
     */
    private void init(Context context, AttributeSet attrs){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PremiumTypeButton, 0, 0);
		
		boolean isOptionActive = typedArray.getBoolean(R.styleable.PremiumTypeButton_premiumActive, false);
		int layoutId = isOptionActive ? R.layout.active_premiumtypebtn : R.layout.premiumtypebtn;
		view = inflater.inflate(layoutId, this);
		activeOptionImageView = view.findViewById(R.id.activeOptionImageView);
		textContainer = view.findViewById(R.id.textContainer);
		priceTextView = view.findViewById(R.id.textView1);
		periodTextView = view.findViewById(R.id.textPeriod);
		
		// Only the inactive layout takes premiumPrice and premiumPeriod from XML; on any exception
		// the texts keep their inflated values and the stack trace is printed.
		if(!isOptionActive) {
			try {
				priceTextView.setText(typedArray.getString(R.styleable.PremiumTypeButton_premiumPrice));
			    periodTextView.setText(typedArray.getString(R.styleable.PremiumTypeButton_premiumPeriod));
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Dark pair used by the active and inactive option states; setWhiteFont is the pair for the
     * blue and green backgrounds.
     */
    private void setDarkFont() {
    	periodTextView.setTextColor(getResources().getColor(R.color.ising_middle_gray));
    	priceTextView.setTextColor(getResources().getColor(R.color.ising_dark_blue));
    }
    
    private void setWhiteFont() {
    	periodTextView.setTextColor(getResources().getColor(R.color.white));
    	priceTextView.setTextColor(getResources().getColor(R.color.white));
    }
    
    public void setAsActiveOption() {
    	
    	activeOptionImageView.setVisibility(View.VISIBLE);
    	view.setBackground(getResources().getDrawable(R.drawable.rounded_corner));
    	setDarkFont();
    }
    
    /**
     * Active option look plus an indented check image and text block, with a voucher message in
     * the period line chosen by isHuaweiDevice.
     */
    public void setAsActiveVoucher(Context context, boolean isHuaweiDevice) {
    	setAsActiveOption();
    	
    	// Both casts need these two views to sit in a RelativeLayout in the inflated layout, or a
    	// ClassCastException is thrown.
    	RelativeLayout.LayoutParams activeOptionImageViewparam = (RelativeLayout.LayoutParams) activeOptionImageView.getLayoutParams();
    	RelativeLayout.LayoutParams textContainerParam = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	// density is truncated to a whole number before scaling
    	int scaleFactor = (int) dm.density;
    	
    	// At density 2.0 the image moves 24 px and the text is padded 48 px; at 1.5 the factor
    	// truncates to 1, giving 12 and 24 px.
    	activeOptionImageViewparam.setMargins(scaleFactor * 12, 0, 0, 0);
		textContainer.setPadding(scaleFactor * 24, 0, 0, 0);
		activeOptionImageView.setLayoutParams(activeOptionImageViewparam);
		textContainer.setLayoutParams(textContainerParam);
		
		if(!isHuaweiDevice) {
    		setPeriod(context.getString(R.string.regular_voucher_active));
    	}else {
    		setPeriod(context.getString(R.string.huawei_voucher_active));
    	}
		
		invalidate(); 
    }
    
    public void setAsInactiveOption() {
    	activeOptionImageView.setVisibility(View.GONE);
    	view.setBackground(getResources().getDrawable(R.drawable.rounded_corner_gray));
    	setDarkFont();
    }
    
	public void setBlueBackground() {
		activeOptionImageView.setVisibility(View.GONE);
		view.setBackground(getResources().getDrawable(R.drawable.blue_button_shape));
		setWhiteFont();
	}
	
	public void setGreenBackground() {
		activeOptionImageView.setVisibility(View.GONE);
		view.setBackground(getResources().getDrawable(R.drawable.green_button_shape));
		setWhiteFont();
	}
    
	public void setPrice(String price) {
		priceTextView.setText(price);
	}
	
	public void setPeriod(String period) {
		periodTextView.setText(period);
	}
	
	/**
	 * Restyles the button as the inactive plus offer: no check image, a centered white price whose
	 * text depends on HuaweiServiceCheck rather than on any parameter, and a red period line.
	 */
	public void configAsInActivePlus(String price, Context context) {
    	activeOptionImageView.setVisibility(View.GONE);
    	textContainer.setPadding(0, textContainer.getPaddingTop(), 0, textContainer.getPaddingBottom());
    	setBackground(getResources().getDrawable(R.drawable.semi_rounded_corner));
    	priceTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    	priceTextView.setTextColor(getResources().getColor(R.color.white));
    	
    	if(HuaweiServiceCheck.isHuaweiDevice())
    		priceTextView.setText(context.getString(R.string.huawei_free_plus));
    	else
    		priceTextView.setText(context.getString(R.string.free_plus));
    	
    	periodTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    	periodTextView.setTextColor(getResources().getColor(R.color.ising_new_red));
    	periodTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
    	
    	// With price "4.99" this is the every string, then " 4.99 / ", then the month string; an
    	// empty price blanks the line, and price must not be null since equals is called on it.
    	String periodText = context.getString(R.string.every) + " " + price + " / " + context.getString(R.string.month);
    	
    	if(!price.equals(""))
    		periodTextView.setText(periodText);
    	else
    		periodTextView.setText("");
    	
    	// Full density here, not truncated: at 1.5 the side margins are 45 px and the period line
    	// moves up 6 px toward the price.
    	float scaleFactor = context.getResources().getDisplayMetrics().density;
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)periodTextView.getLayoutParams();
		params.setMargins((int)(30 * scaleFactor), (int)(-4*scaleFactor), (int)(30 * scaleFactor), 0);
		periodTextView.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams)priceTextView.getLayoutParams();
		params.setMargins((int)(30 * scaleFactor), 0, (int)(30 * scaleFactor), 0);
		priceTextView.setLayoutParams(params);
		
		// The cast requires the button's parent to be a LinearLayout, and the button must already
		// have layout params, or getLayoutParams returns null.
		params = (LinearLayout.LayoutParams)this.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.setLayoutParams(params);
		
		RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)textContainer.getLayoutParams();
		relParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		textContainer.setLayoutParams(relParams);
		
		invalidate();
    }
    
	/**
	 * Restyles the button as the active plus option: check image shown, active background, and
	 * start-aligned blue texts.
	 */
	public void configAsActivePlus(Context context, boolean isPrepaid, boolean isGoogleTrial) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	float scaleFactor = dm.density;
    	
    	activeOptionImageView.setVisibility(View.VISIBLE);
		setBackground(getResources().getDrawable(R.drawable.free_plus_background_active));
		// isGoogleTrial alone picks the price string.
		String priceString = isGoogleTrial ? context.getString(R.string.huaweiActivePlus) : context.getString(R.string.huaweiActivePlus_other);
		
		priceTextView.setText(priceString);
    	priceTextView.setGravity(Gravity.START);
    	periodTextView.setGravity(Gravity.START);
    	
    	priceTextView.setTextColor(getResources().getColor(R.color.ising_middle_new_blue));
    	periodTextView.setTextColor(getResources().getColor(R.color.ising_dark_blue));
    	periodTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
    	
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)periodTextView.getLayoutParams();
		// The negative top margin pulls the period line up under the price by 4 dp, so -12 px at
		// density 3.0.
		params.setMargins(0, (int)(-4 * scaleFactor), 0, 0);
		periodTextView.setLayoutParams(params);

		// density is truncated to a whole number before scaling
		int wholeScaleFactor = (int) scaleFactor;
    	// At density 2.625 the factor is 2, giving 14 px above and 16 px below the text block.
    	textContainer.setPadding(0, wholeScaleFactor * 7, 0, wholeScaleFactor * 8);
    	
    	params = (LinearLayout.LayoutParams)this.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		this.setLayoutParams(params);
		invalidate();
	}
	
}
