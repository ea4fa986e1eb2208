/*
 * Drives the solo/duet switch by clicking its buttons and logs, in one shared list, each mode it
 * reports and each "no plus" error it raises. Plus state lives in the global AppSettings, so a
 * test turns it on before building the switch and tearDown turns it off again.
 */
package com.beltavia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.beltavia.R;
import com.beltavia.state.AppSettings;

import kotlin.Unit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The solo/duet switch of the recording screen: duets are for Plus users. */
@RunWith(RobolectricTestRunner.class)
public class SongModeSwitchTest {

    /**
     * One ordered log for both callbacks, so a single assertion checks which events happened and
     * in what order.
     */
    private final List<Object> seen = new ArrayList<>();

    private SongModeSwitch modeSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SongModeSwitch modeSwitch = new SongModeSwitch(activity, null);
        // The callbacks are Kotlin function types called from Java, so each must return
        // Unit.INSTANCE.
        modeSwitch.setOnModeChange(mode -> {
            seen.add(mode);
            return Unit.INSTANCE;
        });
        modeSwitch.setOnUserHasNoPlusError(() -> {
            seen.add("no plus");
            return Unit.INSTANCE;
        });
        return modeSwitch;
    }

    @After
    public void tearDown() {
        // Premium is app-wide state; resetting it keeps a Plus test from leaking into the next
        // one.
        AppSettings.accessors.setPremium(false);
    }

    @Test
    public void duetWithoutPlusStaysSolo() {
        SongModeSwitch modeSwitch = modeSwitch();
        // Without Plus this press is refused: the mode stays SOLO and only the error callback
        // fires, with no mode change.
        modeSwitch.findViewById(R.id.play_button).performClick();
        assertEquals(RecordingMode.SOLO, modeSwitch.getCurrentMode());
        assertEquals(List.of("no plus"), seen);
    }

    @Test
    public void plusUserSwitchesToDuetAndBack() {
        AppSettings.accessors.setPremium(true);
        SongModeSwitch modeSwitch = modeSwitch();
        modeSwitch.findViewById(R.id.play_button).performClick();
        modeSwitch.findViewById(R.id.play_button).performClick();
        // Three presses give only two mode events, DUET then SOLO, so one of these presses changes
        // nothing.
        modeSwitch.findViewById(R.id.play_button_1).performClick();
        assertEquals(List.of(RecordingMode.DUET, RecordingMode.SOLO), seen);
        assertTrue(modeSwitch.getCurrentMode() == RecordingMode.SOLO);
    }
}
