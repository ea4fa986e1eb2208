package com.beltavia.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import stubs.StandInApplication;

/** The "PlusManager" module as JS reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PlusManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PlusManager manager;

    @Before
    public void setUp() {
        // The module is looked up by its registered name, the same way a JS call reaches it,
        // rather than being constructed directly.
        manager = (PlusManager) ((StandInApplication) app).js().getNativeModule("PlusManager");
    }

    @After
    public void tearDown() {
        // The flag outlives the test instance; left true, it would stop a later test's
        // showPlusScreen from starting anything.
        PlusActivity.isPresented = false;
    }

    @Test
    public void opensThePlusScreenOnceWhileItIsShowing() {
        manager.showPlusScreen();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlusActivity.class.getName(), started.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the intent don't affect the check.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // This stands in for the screen already showing, so the second call must queue no intent
        // at all.
        PlusActivity.isPresented = true;
        manager.showPlusScreen();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void answersWhetherTheDeviceIsAHuawei() {
        assertEquals(false, manager.getIsHuawei());
        assertEquals(false, manager.getConstants().get("isHuawei"));
        // Both reads after this call see "HUAWEI", so neither result may be fixed before this
        // point.
        ShadowBuild.setManufacturer("HUAWEI");
        assertEquals(true, manager.getIsHuawei());
        assertEquals(true, manager.getConstants().get("isHuawei"));
    }
}
