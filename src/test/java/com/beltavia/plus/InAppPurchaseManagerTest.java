/*
 * Drives the native module registered as InAppPurchaseBridge, with the real Play Billing library,
 * on a Robolectric device that lacks the billing service. Every promise settles into a list as its
 * method name and first argument. idle() lets callbacks posted to the main looper run before each
 * check.
 */
package com.beltavia.plus;

import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.Promise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubs.JsContext;
import stubs.StandInApplication;

/** "InAppPurchaseBridge" through the real Play Billing library, on a device without the billing service. */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseManagerTest {

    private final List<String> settled = new ArrayList<>();

    private Promise promise() {
        // Records, for example, "reject Initialization Error" from the method name and the first
        // argument.
        return JsContext.proxy(Promise.class, (method, args) -> settled.add(method.getName() + " " + args[0]));
    }

    private void idle() throws InterruptedException {
        // Ten rounds of a 20 ms sleep and a main looper idle.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void billingUnavailableRejectsTheSetupAndTheQuery() throws Exception {
        // Uses the module instance that the application's JS context holds.
        InAppPurchaseManager bridge = (InAppPurchaseManager) ((StandInApplication) RuntimeEnvironment.getApplication())
                .js().getNativeModule("InAppPurchaseBridge");
        JavaOnlyArray ids = JavaOnlyArray.of("ising.plus.year");

        // Before initializeIAP there is no client, so the query is never made.
        bridge.getAvailableSubscriptions(ids, promise());
        idle();
        // An empty list means the query was neither resolved nor rejected.
        assertEquals(List.of(), settled);

        bridge.initializeIAP(promise());
        idle();
        // The setup is rejected because billing is unavailable.
        assertEquals(List.of("reject Initialization Error"), settled);

        bridge.getAvailableSubscriptions(ids, promise());
        idle();
        // After the failed setup the query is made, and it is rejected.
        assertEquals(List.of("reject Initialization Error", "reject Fetch Error"), settled);
    }
}
