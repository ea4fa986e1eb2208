/*
 * Tests the app's scroll views, created through ReactViews from their React names and props.
 * RCTScrollView yields CustomReactScrollView, whose smooth scroll uses the scrollAnimationDuration
 * prop and falls back to React Native's default once that prop is cleared. IsingFastScrollView,
 * with snapToOffsets and paging, moves exactly one offset per fling, counted from where the
 * gesture started, and records momentum events in views.events. Every test gets a fresh
 * ReactViews, so recorded events never carry over.
 */
package com.beltavia.scroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.beltavia.ReactViews;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.views.scroll.ReactScrollView;
import com.facebook.react.views.scroll.ReactScrollViewHelper;
import com.facebook.react.views.view.ReactViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's scroll views: its RCTScrollView and IsingFastScrollView. */
@RunWith(RobolectricTestRunner.class)
public class ScrollViewsTest {

    private ReactViews views;

    @Before
    public void setUp() {
        views = new ReactViews();
    }

    /** A scroll view made by its manager, with a 2000-high content view and a 400-high viewport. */
    private <T extends ReactScrollView> T scrollView(String name, JavaOnlyMap props) {
        // The content is 2000 high in a 400 high viewport, leaving 1600 of scroll range, enough
        // for every snap offset used below.
        T view = views.view(name, props);
        ReactViewGroup content = new ReactViewGroup(view.getContext());
        view.addView(content);
        ReactViews.layout(content, 320, 2000);
        ReactViews.layout(view, 320, 400);
        return view;
    }

    /**
     * Snap offsets are given in dp, while getScrollY is in pixels, so expected positions are
     * converted and rounded.
     */
    private static int px(double dp) {
        return Math.round(PixelUtil.toPixelFromDIP(dp));
    }

    private static void fling(ReactScrollView view, int velocityY) {
        long now = SystemClock.uptimeMillis();
        // The DOWN event marks where the gesture starts, before the fling is judged from it.
        view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        view.fling(velocityY);
        // One second of looper time lets the fling animation run to its end.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void rctScrollViewIsTheAppsAndAnimatesOverItsDuration() {
        CustomReactScrollView view = scrollView("RCTScrollView", JavaOnlyMap.of("scrollAnimationDuration", 300.0));
        view.reactSmoothScrollTo(0, 400);
        // The animator takes its duration from the prop, 300 ms.
        assertEquals(300, view.getFlingAnimator().getDuration());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(400, view.getScrollY());
    }

    @Test
    public void removedAnimationDurationFallsBackToReactNativesDefault() {
        CustomReactScrollView view = scrollView("RCTScrollView", JavaOnlyMap.of("scrollAnimationDuration", 300.0));
        // Setting the prop to null clears it, and the view falls back to React Native's default
        // duration.
        views.update("RCTScrollView", view, JavaOnlyMap.of("scrollAnimationDuration", null));
        view.reactSmoothScrollTo(0, 400);
        assertEquals(ReactScrollViewHelper.getDefaultScrollAnimationDuration(view.getContext()), view.getFlingAnimator().getDuration());
    }

    @Test
    public void fastScrollViewFlingMovesOneSnapOffsetWithMomentumEvents() {
        ReactScrollView view = scrollView("IsingFastScrollView", JavaOnlyMap.of(
                "snapToOffsets", JavaOnlyArray.of(0.0, 400.0, 800.0, 1200.0), "pagingEnabled", true, "sendMomentumEvents", true));
        // Even a very fast fling from 0 stops at the next offset, 400 dp, not further down the
        // list.
        fling(view, 20000);
        assertEquals(px(400), view.getScrollY());
        assertTrue(views.events.stream().anyMatch(event -> event.startsWith("topMomentumScrollBegin")));
        // The last recorded event must be the momentum end, so nothing fires after the scroll
        // settles.
        assertTrue(views.events.get(views.events.size() - 1).startsWith("topMomentumScrollEnd"));
    }

    @Test
    public void fastScrollViewCountsTheItemFromWhereTheGestureStarted() {
        ReactScrollView view = scrollView("IsingFastScrollView", JavaOnlyMap.of(
                "snapToOffsets", JavaOnlyArray.of(0.0, 400.0, 800.0, 1200.0), "pagingEnabled", true));
        view.scrollTo(0, px(400));
        long now = SystemClock.uptimeMillis();
        view.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 200, 0));
        // The finger has dragged the content past the middle of the next item before letting go.
        view.scrollTo(0, px(700));
        view.fling(20000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(px(800), view.getScrollY());
    }
}
