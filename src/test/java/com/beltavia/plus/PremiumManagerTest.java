/*
 * Tests PremiumManager's static rules through the sign-in module and a local API server. Profile
 * JSON passed to SignInManager.setUserData stores the premium type, payment method and expiry.
 * ProfileDataUpdateObservable observers are told only when a stored value changes, and a store
 * subscription already stored is kept. The purchase and Huawei tests record IBillingHelper
 * callbacks through a dynamic proxy and poll the main looper until enough calls arrive. setUp
 * resets the shared singleton observable and the static AppSettings values, so each test starts
 * not premium.
 */
package com.beltavia.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.beltavia.common.EndpointBuilder;
import com.beltavia.signIn.ProfileDataUpdateObservable;
import com.beltavia.signIn.SignInManager;
import com.beltavia.state.AppSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;
import stubs.Console;
import stubs.StandInApplication;

/** PremiumManager's rules: the profile sync after sign-in, the server's answer to a purchase, the Huawei path. */
@RunWith(RobolectricTestRunner.class)
public class PremiumManagerTest {

    /**
     * Static, so it is started at most once for the class, by the first test that needs it, and
     * then reused.
     */
    private static ApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Method names in call order; the tests compare the whole list, so both order and count
     * matter.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Counts notifications from the profile observable, which the sign-in tests use to see whether
     * anything was stored.
     */
    private int notified;

    /** Records each billing callback by name. */
    private final PremiumManager.IBillingHelper billing = (PremiumManager.IBillingHelper) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{PremiumManager.IBillingHelper.class},
            (proxy, method, args) -> calls.add(method.getName()));

    @Before
    public void setUp() {
        // The observable is a singleton, so observers added by earlier test instances are removed
        // before this test's counter is attached.
        ProfileDataUpdateObservable.getInstance().deleteObservers();
        ProfileDataUpdateObservable.getInstance().addObserver((o, arg) -> notified++);
        // Premium state and user name are static settings; clearing them makes each test's first
        // sign-in a change from "not premium".
        AppSettings.accessors.setPremium(false);
        AppSettings.accessors.setUserName("");
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 seconds, and idles the main looper each
     * turn so posted callbacks run. It returns quietly on timeout, leaving the failure to the
     * assert that follows.
     */
    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 200 && calls.size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Builds a profile for user 7, "singer". The expiryDate is empty when isPlus is false, and the
     * second argument to setUserData is null.
     */
    private void signIn(boolean isPlus, boolean trial, String method) throws Exception {
        SignInManager manager = (SignInManager) ((StandInApplication) app).js().getNativeModule("SignInManager");
        manager.setUserData(new JSONObject().put("id", 7).put("username", "singer").put("isPlus", isPlus).put("photoUrl", "")
                .put("plus", new JSONObject().put("expiryDate", isPlus ? "2030-01-05T10:00:00+0000" : "")
                        .put("isTrial", trial).put("paymentMethod", method)).toString(), null);
    }

    @Test
    public void signInStoresThePlusStateOfTheProfileAndTellsObservers() throws Exception {
        signIn(true, true, "google_play");
        // isTrial true with "google_play" maps to the Google trial type.
        assertEquals(PremiumType.PLUS_GOOGLE_TRIAL, PremiumManager.getPremiumType(app));
        assertEquals("google_play", PremiumManager.getPaymentMethod(app));
        // "2030-01-05T10:00:00+0000" is shown as "5.01.2030": the day without a leading zero, then
        // a two-digit month, then the year.
        assertEquals("5.01.2030", PremiumManager.getVoucherExpDateForButton(app));
        assertEquals(1, notified);

        // Unchanged profile data: nothing stored, nobody told.
        signIn(true, true, "google_play");
        assertEquals(1, notified);

        // Dropping Plus changes the stored type to NONE, so observers are told a second time.
        signIn(false, false, "");
        assertEquals(PremiumType.NONE, PremiumManager.getPremiumType(app));
        assertEquals(2, notified);
    }

    @Test
    public void storeSubscriptionsAreNotOverwrittenByTheProfile() throws Exception {
        // A type set directly, like one bought in the store, is not replaced by a profile without
        // Plus, and no notification is sent.
        PremiumManager.setPremiumType(app, PremiumType.ANNUAL);
        signIn(false, false, "");
        assertEquals(PremiumType.ANNUAL, PremiumManager.getPremiumType(app));
        assertEquals(0, notified);
    }

    @Test
    public void anExpiredPrepaidPlusFromTheProfileEnds() throws Exception {
        SignInManager manager = (SignInManager) ((StandInApplication) app).js().getNativeModule("SignInManager");
        manager.setUserData(new JSONObject().put("id", 7).put("username", "singer").put("isPlus", true).put("photoUrl", "")
                .put("plus", new JSONObject().put("expiryDate", "2020-01-05T10:00:00+0000")
                        .put("isTrial", false).put("paymentMethod", "prepaid")).toString(), null);
        // A prepaid Plus with a 2020 expiry is treated as ended, and its payment method is cleared
        // as well.
        assertEquals(PremiumType.NONE, PremiumManager.getPremiumType(app));
        assertEquals("", PremiumManager.getPaymentMethod(app));
    }

    @Test
    public void theServerRefusesAnUnverifiedReceipt() throws Exception {
        if (server == null) server = ApiServer.start(Files.createTempDirectory("api").toFile());
        EndpointBuilder.apiServerDomain = server.domain();
        EndpointBuilder.apiSecure = false;
        // A password-grant login against the local server yields an access token. The token is
        // then stored through AppSettings.accessors.setAppVersion, which is where the purchase
        // call's request picks it up.
        HttpURLConnection login = (HttpURLConnection) new URL("http://" + server.domain() + "/v2/oauth").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write("client_id=k&client_secret=s&grant_type=password&scope=upload&username=singer&password=singer123"
                .getBytes(StandardCharsets.UTF_8));
        AppSettings.accessors.setAppVersion(new JSONObject(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getString("access_token"));
        Console.install("com.google.android.gms");

        // The receipt carries only an orderId and the signature "sig"; the server rejects it.
        PremiumManager.sendPurchaseActionOnServer(app, new PurchaseInfo("{\"orderId\":\"GPA.1\"}", "sig"), billing);
        waitFor(1);
        // Exactly one callback arrives, the error, and premium stays off.
        assertEquals(List.of("purchaseServerActionError"), calls);
        assertFalse(PremiumManager.isPremium(app));
    }

    @Test
    public void huaweiStoreWithoutHmsCoreSellsNothing() throws Exception {
        Console.install("com.huawei.hwid");
        PremiumManager.initBillingHelper(app, billing);
        PremiumManager.getItemsForSell(app, billing);
        PremiumManager.initPurchaseFlow(activity(), "ising.plus.month", billing);
        // Init reports success and the product query reports an error. initPurchaseFlow adds no
        // callback, since the list holds exactly these two.
        assertEquals(List.of("initSuccess", "getProductsError"), calls);
        assertFalse(PremiumManager.isPremiumFromGooglePlay());
        assertFalse(PremiumManager.isPremium(app));
    }

    /**
     * setup() drives the activity to resumed, giving initPurchaseFlow a live Activity.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
