package com.beltavia.karaoke.recording.other;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The melody and key chosen for a take come back as they were saved (restoring a take reads them). */
@RunWith(RobolectricTestRunner.class)
public class SoundtrackOptionsTest {

    @Test
    public void savedOptionsLoadBack() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("take", Context.MODE_PRIVATE);
        SoundtrackOptions saved = new SoundtrackOptions(SoundtrackType.NO_MELODY, SoundtrackKey.POSITIVE_TWO);
        saved.save(preferences);
        SoundtrackOptions loaded = new SoundtrackOptions();
        loaded.load(preferences);
        assertEquals(saved, loaded);
    }
}
