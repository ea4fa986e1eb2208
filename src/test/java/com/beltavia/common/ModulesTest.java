package com.beltavia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.beltavia.MainActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.JsContext;
import stubs.StandInApplication;

/** The app-wide modules, reached by their JS names through the app's packages as React Native does. */
@RunWith(RobolectricTestRunner.class)
public class ModulesTest {

    private final List<String> settled = new ArrayList<>();
    private JsContext js;
    private Activity activity;

    @Before
    public void setUp() {
        js = ((StandInApplication) RuntimeEnvironment.getApplication()).js();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Promise promise() {
        // Any promise method counts, so a second settle of the same promise shows up as a second
        // entry, for example "resolve 102".
        return JsContext.proxy(Promise.class, (method, args) -> settled.add(method.getName() + " " + (args.length > 0 ? args[0] : "")));
    }

    private NativeModule module(String name) {
        return js.getNativeModule(name);
    }

    @Test
    public void commonModuleAnswersInDpAndClearsFresco() {
        CommonModule common = (CommonModule) module("CommonModule");
        common.getNavigationDimensions(promise());
        common.hasGestureNavigation(promise());
        common.clearFrescoMemoryCache();
        int px = LayoutUtil.getNavigationDimensions(activity);
        // Pixels are divided by the density and rounded, so 96 px at density 2.0 answers 48. Both
        // promises have settled before this line, with no looper run in between.
        assertEquals(List.of("resolve " + Math.round(px / activity.getResources().getDisplayMetrics().density), "resolve false"), settled);
    }

    @Test
    public void analyticsReachFirebaseOnlyWithGoogleServices() throws InterruptedException {
        com.beltavia.analytics.AnalyticsManager analytics = (com.beltavia.analytics.AnalyticsManager) module("AnalyticsManager");
        analytics.logScreen("Player", new JavaOnlyMap());
        ShadowLooper.idleMainLooper();
        // With no Google services installed, nothing is logged under the FA tag.
        assertTrue(ShadowLog.getLogsForTag("FA").isEmpty());

        stubs.Console.install("com.google.android.gms");
        // A new manager is built after the services package is installed, because the one from the
        // JsContext was made before it.
        com.beltavia.analytics.AnalyticsManager withGoogle = new com.beltavia.analytics.AnalyticsManager(js);
        withGoogle.logEvent("song_played", JavaOnlyMap.of("id", "101"));
        withGoogle.logScreen("Player", new JavaOnlyMap());
        // Firebase starts its measurement on its own threads.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("FA").isEmpty(); i++) {
            // Polling runs up to 100 times, 100 ms apart, idling the main looper on each try, for
            // at most about ten seconds.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(ShadowLog.getLogsForTag("FA").isEmpty());
    }

    @Test
    public void reviewSettlesOnceWithWhatTheDeviceAnswers() {
        com.beltavia.inAppRate.AppReviewModule review = (com.beltavia.inAppRate.AppReviewModule) module("InAppReviewModule");
        review.show(promise());
        ShadowLooper.idleMainLooper();
        review.showInAppCommentHMS(promise());
        // With no review flow and no market installed, both calls reject, one entry each.
        assertEquals(2, settled.size());
        assertTrue(settled.get(0).startsWith("reject REVIEW_FLOW_ERROR"));
        assertEquals("reject APP_GALLERY_UNAVAILABLE", settled.get(1));

        settled.clear();
        // Registering an activity for the guide-comment action makes the market resolvable. The
        // module then starts it for a result instead of rejecting.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.huawei.appmarket", "Comment"));
        IntentFilter guideComment = new IntentFilter("com.huawei.appmarket.intent.action.guidecomment");
        guideComment.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.huawei.appmarket", "Comment"), guideComment);
        review.showInAppCommentHMS(promise());
        Intent comment = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.huawei.appmarket.intent.action.guidecomment", comment.getAction());
        // The same result is delivered twice, and only the first settles, resolving with the
        // result code 102.
        js.onActivityResult(activity, 1001, 102, null);
        js.onActivityResult(activity, 1001, 102, null);
        assertEquals(List.of("resolve 102"), settled);
    }
}
