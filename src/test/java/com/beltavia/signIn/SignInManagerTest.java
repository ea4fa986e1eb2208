/*
 * Tests the SignInManager native module, fetched by its JS name from the application's JS context,
 * with the ApiServer serving logins and requests. setUp routes System.out through a stream that
 * keeps a copy and still prints, because the events the module emits show up as printed lines
 * "event <name> <payload>", which the event helper searches. tearDown restores the original
 * stream. A MainActivity is built first; the last test checks that dismissing native views
 * finishes it. The tests cover the OnLogin event, logout by an empty token, the Authorization
 * header requests carry, stored user data with premium type, and the dialogs and screens opened
 * for JS.
 */
package com.beltavia.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beltavia.MainActivity;
import com.beltavia.R;
import com.beltavia.common.EndpointBuilder;
import com.beltavia.common.PostStringRequest;
import com.beltavia.plus.PremiumManager;
import com.beltavia.plus.PremiumType;
import com.beltavia.signIn.login.LoginActivity;
import com.beltavia.state.AppSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import stubs.StandInApplication;

/** The "SignInManager" module, reached by its JS name; the events it emits print as the JS stand-in prints them. */
@RunWith(RobolectricTestRunner.class)
public class SignInManagerTest {

    /**
     * Kept both to restore in tearDown and to keep printing while tests run.
     */
    private final PrintStream out = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private MainActivity main;
    private SignInManager module;

    @Before
    public void setUp() throws Exception {
        Backend.server();
        LoginObservable.getInstance().deleteObservers();
        // An autoflushing PrintStream that writes each byte to the copy and to the real output.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                printed.write(b);
                out.write(b);
            }
        }, true));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        module = (SignInManager) ((StandInApplication) RuntimeEnvironment.getApplication()).js().getNativeModule("SignInManager");
    }

    @After
    public void tearDown() {
        System.setOut(out);
    }

    private String event(String name) {
        // Returns the payload after "event <name> " on the first matching line, or null if that
        // event was never printed. printed is not cleared within a test, so the first emission
        // wins.
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("event " + name + " ")) return line.substring(("event " + name + " ").length());
        }
        return null;
    }

    @Test
    public void loginEmitsOnLoginAndAnEmptyTokenLogsOut() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginEditText)).setText("singer");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("singer123");
        login.findViewById(R.id.logInContainer).performClick();
        // The activity finishes only after the server has answered and the result was set.
        Backend.waitFor(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject onLogin = new JSONObject(event("OnLogin"));
        assertEquals("singer", onLogin.getString("username"));
        assertEquals("", onLogin.getString("photoUrl"));
        // The token in the event and the one in the result intent must be the same.
        assertEquals(onLogin.getString("token"), shadowOf(login).getResultIntent().getStringExtra("token"));

        // A real token marks a user as signed in. An empty token logs out, clearing the username
        // and every preference, including the value put just before.
        module.setAuthData(onLogin.getString("token"));
        assertTrue(AppSettings.accessors.hasUserName());
        new AppSettings(main).getPreferences().edit().putString("webUrl", "resend-token").commit();
        module.setAuthData("");
        assertFalse(AppSettings.accessors.hasUserName());
        assertTrue(new AppSettings(main).getPreferences().getAll().isEmpty());
    }

    @Test
    public void theTokenJsStoresIsTheOneTheRequestsSend() throws Exception {
        // The token comes straight from the server, not through the app, so setAuthData alone
        // decides the header: "token " plus the token, and none after an empty one.
        String token = new JSONObject(Backend.login("singer", "singer123")).getString("access_token");
        module.setAuthData(token);
        assertEquals("token " + token, new PostStringRequest(main, "", Collections.emptyMap(), true, null, null).getHeaders().get("Authorization"));
        // The URL EndpointBuilder builds points at the server, which answers 200.
        URL details = new URL(EndpointBuilder.getRecordingDetailsDataUrl("101", "1"));
        assertEquals(200, ((HttpURLConnection) details.openConnection()).getResponseCode());

        module.setAuthData("");
        assertNull(new PostStringRequest(main, "", Collections.emptyMap(), true, null, null).getHeaders().get("Authorization"));
    }

    @Test
    public void setUserDataStoresTheProfileAndUpdatesPlus() throws Exception {
        // A profile with isPlus true and a plus block makes PremiumManager report PLUS. The same
        // profile with isPlus false and empty plus fields turns it back to NONE.
        module.setUserData("{\"id\":7,\"username\":\"singer\",\"isPlus\":true,\"photoUrl\":\"http://x/p.jpg\","
                + "\"plus\":{\"expiryDate\":\"2030-01-01T00:00:00+0000\",\"isTrial\":false,\"paymentMethod\":\"voucher\"}}", null);
        assertEquals("singer", AppSettings.accessors.getSignedInUsername());
        assertEquals("http://x/p.jpg", AppSettings.accessors.getPhotoUrl());
        assertEquals(PremiumType.PLUS, PremiumManager.getPremiumType(main));

        module.setUserData("{\"id\":7,\"username\":\"singer\",\"isPlus\":false,\"photoUrl\":\"\","
                + "\"plus\":{\"expiryDate\":\"\",\"isTrial\":false,\"paymentMethod\":\"\"}}", null);
        assertEquals(PremiumType.NONE, PremiumManager.getPremiumType(main));
    }

    @Test
    public void dialogsAndScreensForJs() {
        // Agreeing in the not-Plus dialog emits PREMIUM_PRESS with no payload, printed as "null".
        module.showNotPlusDialog("Plus only");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_agree).performClick();
        assertEquals("null", event("PREMIUM_PRESS"));

        module.showNotLoggedInfo("Log in first");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_confirm).performClick();
        // The login screen is started from the application context, which on Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        module.showStartScreen(true);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The main activity is finishing only once the main looper has run.
        module.dismissAllNativeViews();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
