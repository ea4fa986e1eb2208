/*
 * Builds IsingFeedTabBar through ReactViews with three tabs and index 1 selected, and reads the
 * selection from the tab children: the selected one has a background, the others have none. A
 * press sends onTabPress with the tab's index and key and moves the highlight at once. A
 * selectedIndex prop that arrives right after a press is ignored, so a render from JS that has not
 * yet seen the press cannot undo it; 500 ms later a new prop is applied again.
 */
package com.beltavia.feedtabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.beltavia.ReactViews;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** IsingFeedTabBar: its tabs, the selected one and the tab presses it sends. */
@RunWith(RobolectricTestRunner.class)
public class FeedTabBarTest {

    private ReactViews views;
    private FeedTabBarView bar;

    @Before
    public void setUp() {
        views = new ReactViews();
        // JS numbers reach native code as doubles, so the index is passed as 1.0.
        bar = views.view("IsingFeedTabBar", JavaOnlyMap.of("tabs", JavaOnlyArray.of(
                JavaOnlyMap.of("key", "forYou", "label", "For you"),
                JavaOnlyMap.of("key", "following", "label", "Following"),
                JavaOnlyMap.of("key", "duets", "label", "Duets")), "selectedIndex", 1.0));
    }

    private ViewGroup tabs() {
        // The bar's first child holds one view per tab, in the order of the tabs array.
        return (ViewGroup) bar.getChildAt(0);
    }

    @Test
    public void showsTheSelectedTabAndSendsTheTabPressed() {
        assertNull(tabs().getChildAt(0).getBackground());
        assertNotNull(tabs().getChildAt(1).getBackground());
        tabs().getChildAt(2).performClick();
        // The event body carries the pressed tab's index and key: 2 and "duets".
        assertEquals(List.of("onTabPress {\"index\":2,\"key\":\"duets\"}"), views.events);
        assertNotNull(tabs().getChildAt(2).getBackground());
        assertNull(tabs().getChildAt(1).getBackground());
    }

    @Test
    public void staleSelectedIndexRightAfterATapIsIgnored() {
        tabs().getChildAt(2).performClick();
        // JS renders the old selection once more before it has seen the press.
        views.update("IsingFeedTabBar", bar, JavaOnlyMap.of("selectedIndex", 1.0));
        // The press still wins: the stale index 1 does not move the highlight off tab 2.
        assertNotNull(tabs().getChildAt(2).getBackground());
        // Advancing the main looper by 500 ms ends that guard, so the next prop, index 0, is
        // applied.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        views.update("IsingFeedTabBar", bar, JavaOnlyMap.of("selectedIndex", 0.0));
        assertNotNull(tabs().getChildAt(0).getBackground());
        assertNull(tabs().getChildAt(2).getBackground());
    }
}
