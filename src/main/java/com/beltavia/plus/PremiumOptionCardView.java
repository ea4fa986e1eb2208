/*
 * A custom card view that inflates a horizontal or a vertical layout, chosen by the
 * cardIsHorizontal XML attribute, and fills its image, title and description from further card
 * attributes. Only the horizontal layout has the italic only-PC label, shown when
 * cardOnlyPcVisible is true, and it receives its padding on the inner content container. The
 * vertical layout pads its outer container and takes an explicit image width and height.
 */
package com.beltavia.plus;

import com.beltavia.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PremiumOptionCardView extends FrameLayout {

    private String TAG = PremiumOptionCardView.class.getSimpleName();

    private LayoutInflater inflater;

    private View view;

    private ImageView imageView;

    private TextView titleTextView;

    private TextView descTextView;

    /**
     * Found only in the horizontal layout; it stays null for vertical cards.
     */
    private TextView onlyPcTextView;

    private LinearLayout container;

    private LinearLayout contentContainer;

    /**
     * Skips init, so a card built in code has no inflated children and its view fields stay null.
     */
    public PremiumOptionCardView(Context context) {
        super(context);
    }

    public PremiumOptionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public PremiumOptionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * Attributes missing from XML fall back to false, null or 0.
     */
    private void init(Context c, AttributeSet attrs) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TypedArray typedArray = c.getTheme().obtainStyledAttributes(attrs, R.styleable.PremiumOptionCardView, 0, 0);
        boolean isHorizontal = typedArray.getBoolean(R.styleable.PremiumOptionCardView_cardIsHorizontal, false);
        boolean visibleText = typedArray.getBoolean(R.styleable.PremiumOptionCardView_cardOnlyPcVisible, false);

        float scale = getResources().getDisplayMetrics().density;
        int layout = isHorizontal ? R.layout.view_premium_option_card_horizontal : R.layout.view_premium_option_card;
        // Inflating with this as the root attaches the layout as a child of the card.
        view = inflater.inflate(layout, this);
        container = view.findViewById(R.id.premium_option_card);
        imageView = view.findViewById(R.id.premium_option_card_image);
        titleTextView = view.findViewById(R.id.premium_option_card_title);
        descTextView = view.findViewById(R.id.premium_option_card_description);
        contentContainer = view.findViewById(R.id.contentContainer);

        if (isHorizontal) {
            onlyPcTextView = view.findViewById(R.id.premium_option_card_only_pc);
        }

        // Any failure while binding, such as a missing font asset, is printed and leaves the card
        // partly set up.
        try {
            Drawable image = typedArray.getDrawable(R.styleable.PremiumOptionCardView_cardImage);

            imageView.setImageDrawable(image);
            titleTextView.setText(typedArray.getString(R.styleable.PremiumOptionCardView_cardTitle));
            descTextView.setText(typedArray.getString(R.styleable.PremiumOptionCardView_cardDescription));

            if (isHorizontal) {
                Typeface face = Typeface.createFromAsset(c.getAssets(), "fonts/OpenSans-Italic.ttf");
                onlyPcTextView.setTypeface(face);
                onlyPcTextView.setVisibility(visibleText ? VISIBLE : GONE);
            }

            // Dimensions arrive already in pixels and are truncated when cast to int below, so
            // 10.7 px becomes 10.
            float paddingTop = typedArray.getDimension(R.styleable.PremiumOptionCardView_cardPaddingTop, 0);
            float paddingBottom = typedArray.getDimension(R.styleable.PremiumOptionCardView_cardPaddingBottom, 0);

            if (isHorizontal) {
                contentContainer.setPadding(0, (int) paddingTop, 0, (int) paddingBottom);
            } else {
                container.setPadding(0, (int) paddingTop, 0, (int) paddingBottom);
            }


            if (!isHorizontal) {
                // A vertical card with no image size attributes gets a width and height of 0.
                imageView.getLayoutParams().width = (int) typedArray.getDimension(R.styleable.PremiumOptionCardView_cardImageWidth, 0);
                imageView.getLayoutParams().height = (int) typedArray.getDimension(R.styleable.PremiumOptionCardView_cardImageHeight, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
