/*
 * Holds the chosen soundtrack type and key, with MELODY and DEFAULT as defaults, and stores them
 * in SharedPreferences: the type as its lowercase enum name and the key as its int value. equals
 * compares both enums by identity, and hashCode combines their ordinals, so equal options give
 * equal hashes. The swap methods move the type between MELODY and NO_MELODY.
 */
package com.beltavia.karaoke.recording.other;

import android.content.SharedPreferences;

public class SoundtrackOptions
{
    private final String SOUNDTRACK_TYPE_KEY = "SOUNDTRACK_TYPE";

    private final String SOUNDTRACK_KEY_KEY = "SOUNDTRACK_MELODY";

    private SoundtrackType soundtrackType = SoundtrackType.MELODY;

    private SoundtrackKey soundtrackKey = SoundtrackKey.DEFAULT;

    private void logParams(String message)
    {
    }

    public SoundtrackOptions()
    {
    }

    public SoundtrackOptions(SoundtrackType soundtrackType, SoundtrackKey soundtrackKey)
    {
        this.soundtrackType = soundtrackType;
        this.soundtrackKey = soundtrackKey;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean isEqual = false;

        if (object instanceof SoundtrackOptions) {
            SoundtrackOptions options = (SoundtrackOptions) object;

            if (this.soundtrackKey == options.getSoundtrackKey() && this.soundtrackType == options.getSoundtrackType()) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    public SoundtrackKey getSoundtrackKey()
    {
        return soundtrackKey;
    }

    public SoundtrackType getSoundtrackType()
    {
        return soundtrackType;
    }

    @Override
    public int hashCode()
    {
        // Example: NO_MELODY (ordinal 1) with a key of ordinal 3 gives 10000 + 3 + 23 = 10026. A
        // null type or key would throw here.
        return soundtrackType.ordinal() * 10000 + soundtrackKey.ordinal() + 23;
    }

    public void load(SharedPreferences sp)
    {
        this.logParams("before load");
        // If nothing has been stored yet, the key comes from value 0 and the type from "melody".
        this.soundtrackKey = SoundtrackKey.fromInt(sp.getInt(SOUNDTRACK_KEY_KEY, 0));
        this.soundtrackType = SoundtrackType.fromString(sp.getString(SOUNDTRACK_TYPE_KEY, "melody"));
        this.logParams("after load");
    }

    public void save(SharedPreferences sp)
    {
        this.logParams("save");
        // Both values go into one editor, so they are applied together; apply writes
        // asynchronously and reports no failure.
        sp.edit()
            .putString(SOUNDTRACK_TYPE_KEY, soundtrackType.name().toLowerCase())
            .putInt(SOUNDTRACK_KEY_KEY, soundtrackKey.getValue())
            .apply();
    }

    public void setSoundtrackKey(SoundtrackKey key)
    {
        this.soundtrackKey = key;
    }

    public void setSoundtrackType(SoundtrackType type)
    {
        this.soundtrackType = type;
    }

    public void swapMelody()
    {
        // Any type other than MELODY becomes MELODY; with only two constants this is a plain
        // toggle.
        if (this.soundtrackType == SoundtrackType.MELODY) {
            this.soundtrackType = SoundtrackType.NO_MELODY;
        } else {
            this.soundtrackType = SoundtrackType.MELODY;
        }
    }

    public void swapSoundtrackType()
    {
        if (this.soundtrackType == SoundtrackType.MELODY) {
            this.soundtrackType = SoundtrackType.NO_MELODY;
        } else {
            this.soundtrackType = SoundtrackType.MELODY;
        }
    }
}
