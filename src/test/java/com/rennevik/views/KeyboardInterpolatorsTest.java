package com.rennevik.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import interpolators.IosInterpolator;
import interpolators.LinearInterpolator;

/** The keyboard gesture interpolators, looked up by the names the gesture area's prop takes. */
public class KeyboardInterpolatorsTest {

    @Test
    public void namesTheLinearAndIosInterpolators() {
        assertEquals(2, KeyboardInterpolators.getInterpolators().size());
        assertTrue(KeyboardInterpolators.getInterpolators().get("linear") instanceof LinearInterpolator);
        assertTrue(KeyboardInterpolators.getInterpolators().get("ios") instanceof IosInterpolator);
    }
}
