/*
 * Opens PlusActivity under Robolectric and checks what the user sees in three states: signed out,
 * signed in with Play Billing unavailable, and with an active voucher Plus. Standard output is
 * redirected into a buffer so the event line printed on sign-in can be checked. The stream is
 * restored afterwards, along with the static isPresented flag. Dialogs are found through
 * ShadowDialog, rules links are clicked through their ClickableSpan, and idle() runs main-looper
 * work between steps.
 */
package com.beltavia.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.beltavia.R;
import com.beltavia.signIn.ProfileDataUpdateObservable;
import com.beltavia.state.AppSettings;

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
import java.io.PrintStream;

import stubs.Console;

/** The Plus screen: its button, rules text, the sign-in dialog, the purchase through Play Billing and an active Plus. */
@RunWith(RobolectricTestRunner.class)
public class PlusActivityTest {

    /**
     * Receives everything printed to standard output during a test.
     */
    private final ByteArrayOutputStream events = new ByteArrayOutputStream();
    private PrintStream out;
    private PlusActivity activity;

    @Before
    public void setUp() throws Exception {
        // ButterKnife re-enables clicks through a Handler on the first test's main looper, gone in later tests.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, hence the null target; setting it to true lets the first click of
        // each test through.
        enabled.setBoolean(null, true);
        // Drops profile observers left by earlier tests.
        ProfileDataUpdateObservable.getInstance().deleteObservers();
        // The tests use an empty value for a signed-out user and "token" for a signed-in one.
        AppSettings.accessors.setAppVersion("");
        out = System.out;
        // Autoflush makes printed events appear in the buffer at once.
        System.setOut(new PrintStream(events, true));
    }

    @After
    public void tearDown() {
        System.setOut(out);
        PlusActivity.isPresented = false;
    }

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(PlusActivity.class).setup().get();
        // Lets the work the screen posts while opening finish before the checks.
        idle();
    }

    private void idle() throws InterruptedException {
        // Ten rounds of a 20 ms sleep and a main looper idle.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as no dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void clickLink(String title) {
        TextView rules = activity.findViewById(R.id.rules_and_privacy_text);
        Spanned text = (Spanned) rules.getText();
        int start = text.toString().indexOf(title);
        // Clicks the first clickable span that covers the first character of the title, as a tap
        // on the link would.
        text.getSpans(start, start, ClickableSpan.class)[0].onClick(rules);
    }

    @Test
    public void signedOutUserIsAskedToSignIn() throws Exception {
        open();
        // Opening the screen sets the static flag; tearDown resets it.
        assertTrue(PlusActivity.isPresented);
        assertEquals("Try Plus for free", text(R.id.textView1));
        assertTrue(text(R.id.rules_and_privacy_text).contains("Terms of Service"));

        clickLink("Terms of Service");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // Each link opens a view intent with its address.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://company.example/regulamin", browser.getDataString());
        clickLink("Privacy Policy");
        assertEquals("https://company.example/polityka-prywatnosci", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.premium_type_button).performClick();
        Dialog dialog = dialog();
        assertEquals("Log in to get Plus.", ((TextView) dialog.findViewById(R.id.dialog_info_description)).getText().toString());
        dialog.findViewById(R.id.dialog_info_confirm).performClick();
        // The confirm button printed the sign-in event, and the screen closes.
        assertTrue(events.toString().contains("event SIGN_IN_PRESS null"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void purchaseThroughPlayBillingEndsUnpaid() throws Exception {
        // Marks the Google services package as installed.
        Console.install("com.google.android.gms");
        AppSettings.accessors.setAppVersion("token");
        open();
        // Billing is unavailable on this device: the setup fails and no price is shown.
        Dialog setupError = dialog();
        assertEquals("The purchase could not be completed. Try again later.",
                ((TextView) setupError.findViewById(R.id.dialog_info_description)).getText().toString());
        setupError.findViewById(R.id.dialog_info_confirm).performClick();
        // No period text is shown after the failed setup.
        assertEquals("", text(R.id.textPeriod));

        activity.findViewById(R.id.premium_type_button).performClick();
        // Waits for up to 50 rounds of idle(), about 10 s of sleeps, for the purchase error
        // dialog.
        for (int i = 0; i < 50 && dialog() == null; i++) idle();
        Dialog purchaseError = dialog();
        // It must be a new dialog, not the dismissed setup one.
        assertNotSame(setupError, purchaseError);
        assertEquals("The purchase could not be completed. Try again later.",
                ((TextView) purchaseError.findViewById(R.id.dialog_info_description)).getText().toString());
        // The failed purchase leaves the user without Plus.
        assertFalse(PremiumManager.isPremium(activity));
    }

    @Test
    public void activePlusShowsItsValidityAndOffersNoPurchase() throws Exception {
        AppSettings.accessors.setAppVersion("token");
        PremiumManager.setPremiumType(RuntimeEnvironment.getApplication(), PremiumType.VOUCHER);
        PremiumManager.savePaymentMethod(RuntimeEnvironment.getApplication(), PremiumManager.PAYMENT_PREPAID);
        // The timestamp is expected to be shown as day.month.year with no leading zero on the day,
        // as asserted below.
        PremiumManager.savePlusExpirationDate(RuntimeEnvironment.getApplication(), "2030-01-05T10:00:00+0000");
        open();
        assertEquals("Plus active", text(R.id.textView1));
        assertEquals("Valid to 5.01.2030", text(R.id.textPeriod));

        activity.findViewById(R.id.premium_type_button).performClick();
        idle();
        // With Plus active, the button opens no dialog.
        assertNull(dialog());
    }
}
