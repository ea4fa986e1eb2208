package app.resources;

import com.beltavia.R;

/**
 * Attribute sets that custom views read from their layout attributes.
 */
public final class StyleableIds {

    /** ISingCheckBox: 0 = the label text. */
    public static final int[] checkBoxAttributes = {android.R.attr.text};

    /**
     * PremiumOptionCardView: 0 description, 1 image, 2 image height, 3 image width, 4 horizontal,
     * 5 only-PC text visible, 6 padding bottom, 7 padding top, 8 title.
     */
    public static final int[] attrIdSet147 = R.styleable.PremiumOptionCardView;

    /** PremiumTypeButton: 0 = active, 1 = the period text, 2 = the price text. */
    public static final int[] PremiumTypeButton = R.styleable.PremiumTypeButton;
}
