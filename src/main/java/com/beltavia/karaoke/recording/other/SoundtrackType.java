/*
 * Lists the two soundtrack modes, each carrying a label string, and maps each one to a drawable
 * and a text resource through switch statements. fromString parses the lowercase names that
 * SoundtrackOptions stores.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

public enum SoundtrackType
{
    MELODY("melody_line_on"),
    NO_MELODY("melody_line_off");

    /**
     * Holds the label passed to each constant, for example "melody_line_on", and not the "melody"
     * strings fromString accepts, so getName output cannot be passed back to fromString.
     */
    String name;

    SoundtrackType(String name)
    {
        this.name = name;
    }

    /**
     * Only "melody" and "no_melody" are recognised, and anything else gives MELODY. A null value
     * throws NullPointerException.
     */
    public static SoundtrackType fromString(String value)
    {
        switch (value) {
            case "melody":
                return MELODY;
            case "no_melody":
                return NO_MELODY;
            default:
                return MELODY;
        }
    }

    public int getIconId()
    {
        int iconId;
        switch (this) {
            case NO_MELODY:
                iconId = R.drawable.soundtrack_no_melody;
                break;
            // MELODY falls through to this default branch, as would any other constant.
            default:
                iconId = R.drawable.soundtrack_melody;
                break;
        }

        return iconId;
    }

    public String getName()
    {
        return name;
    }

    public int getTextId()
    {
        int textId;
        switch (this) {
            case NO_MELODY:
                textId = R.string.player_soundtrack_button_text_no_melody;
                break;
            // MELODY and any other constant apart from NO_MELODY get the melody text.
            default:
                textId = R.string.player_soundtrack_button_text_melody;
                break;
        }

        return textId;
    }
}
