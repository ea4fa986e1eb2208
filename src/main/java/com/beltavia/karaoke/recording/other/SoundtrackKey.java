/*
 * Maps each soundtrack key choice to a signed shift from -2 to +2 and to its icon and label
 * resources. fromInt turns a stored shift back into a constant.
 */
package com.beltavia.karaoke.recording.other;

import com.beltavia.R;

public enum SoundtrackKey
{
    DEFAULT(0),
    NEGATIVE_ONE(-1),
    NEGATIVE_TWO(-2),
    POSITIVE_ONE(1),
    POSITIVE_TWO(2);

    /**
     * The signed shift; getValue and fromInt convert in both directions.
     */
    private final int value;

    SoundtrackKey(int value)
    {
        this.value = value;
    }

    /**
     * Unknown values fall back to DEFAULT.
     */
    public static SoundtrackKey fromInt(int value)
    {
        // Scans the five constants in turn: -1 returns NEGATIVE_ONE, while 3 matches none and
        // falls back to DEFAULT.
        for (SoundtrackKey key : values()) {
            if (key.value == value) {
                return key;
            }
        }
        return DEFAULT;
    }

    public int getValue()
    {
        return value;
    }

    public int getIconId()
    {
        switch (this) {
            case NEGATIVE_ONE:
                return R.drawable.ic_minus_1;
            case NEGATIVE_TWO:
                return R.drawable.ic_minus_2;
            case POSITIVE_ONE:
                return R.drawable.ic_plus_1;
            case POSITIVE_TWO:
                return R.drawable.ic_plus_2;
            default:
                // Only DEFAULT reaches this branch, since the other four constants have their own
                // cases.
                return R.drawable.ic_0;
        }
    }

    public int getTextId()
    {
        switch (this) {
            case NEGATIVE_ONE:
                return R.string.soundtrack_key_minus_1;
            case NEGATIVE_TWO:
                return R.string.soundtrack_key_minus_2;
            case POSITIVE_ONE:
                return R.string.soundtrack_key_plus_1;
            case POSITIVE_TWO:
                return R.string.soundtrack_key_plus_2;
            default:
                return R.string.soundtrack_key_0;
        }
    }
}
