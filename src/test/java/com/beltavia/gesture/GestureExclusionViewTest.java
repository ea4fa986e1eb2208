/*
 * Enables a GestureExclusionView, lays it out at 320 by 200 and checks that its whole bounds
 * become its only system gesture exclusion rect, then that disabling it empties the list.
 */
package com.beltavia.gesture;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import com.beltavia.ReactViews;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** GestureExclusionView keeps the system's gestures out of its bounds while enabled. */
@RunWith(RobolectricTestRunner.class)
public class GestureExclusionViewTest {

    @Test
    public void enabledExcludesTheViewsBoundsUntilDisabled() {
        ReactViews views = new ReactViews();
        GestureExclusionView view = views.view("GestureExclusionView", JavaOnlyMap.of("enabled", true));
        // The rect is in the view's own coordinates, so a 320 by 200 layout gives Rect(0, 0, 320,
        // 200).
        ReactViews.layout(view, 320, 200);
        assertEquals(List.of(new Rect(0, 0, 320, 200)), view.getSystemGestureExclusionRects());
        views.update("GestureExclusionView", view, JavaOnlyMap.of("enabled", false));
        assertEquals(List.of(), view.getSystemGestureExclusionRects());
    }
}
