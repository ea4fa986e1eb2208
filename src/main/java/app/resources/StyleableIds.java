package app.resources;

/**
 * Attribute sets that custom views read from their layout attributes.
 */
public final class StyleableIds {

    /** ISingCheckBox: 0 = the label text. */
    public static final int[] checkBoxAttributes = {android.R.attr.text};
}
