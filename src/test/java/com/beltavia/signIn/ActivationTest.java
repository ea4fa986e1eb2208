/*
 * Drives the screens shown after sign-up through Robolectric, with an ApiServer that answers real
 * HTTP requests and records the mails it would send. Each test first registers an account with
 * PostRegisterTask and stores its resend token, email and login in AppSettings, which the screens
 * then read. The resend dialog is opened from a screen's missing-link view, and one of its options
 * is clicked. Backend.waitFor polls while idling the main looper, so asynchronous requests and
 * their toasts or view changes land before the assertions. The server is shared across tests, so
 * each check compares against the last mail recorded before the action.
 */
package com.beltavia.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavia.R;
import com.beltavia.common.CustomTypefaceSpan;
import com.beltavia.signIn.register.ActivateAccountActivity;
import com.beltavia.signIn.register.PostActivateLinkActivity;
import com.beltavia.signIn.register.PostRegisterTask;
import com.beltavia.signIn.register.Register;
import com.beltavia.signIn.register.RegisterRequestListener;
import com.beltavia.signIn.register.ResendLinkActivity;
import com.beltavia.signIn.register.ResendLinkOptionsDialog;
import com.beltavia.state.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.ApiServer;

/** The screens after sign-up: the activation info and screen, and sending the link again to the same or a new email. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    /**
     * Set before each test; its lastMail gives the last mail recorded for an address.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Backend.server starts the server once per run and points AppSettings and EndpointBuilder
        // at its domain on every call, so each test talks to the same server.
        server = Backend.server();
    }

    /** Signs an account up as RegisterViewPresenter does: the resend token and the email are kept. */
    private void signUp(String username, String email) throws Exception {
        // A list is used so the anonymous listener can hand the token out of the callback, and the
        // waitFor lambda can see it fill.
        List<String> token = new ArrayList<>();
        // The fourth argument is the gender value sent with the account. Only requestFinished
        // records anything, so a failed sign-up leaves the list empty: waitFor gives up after its
        // 200 polls, and token.get(0) throws.
        new PostRegisterTask(RuntimeEnvironment.getApplication(), username, email, 2, "secret7", false, true, new RegisterRequestListener() {
            @Override public void requestFinished(String resendToken) { token.add(resendToken); }
            @Override public void requestFinishedWithError(Register register) { }
            @Override public void requestFailure() { }
            @Override public void responseParseException() { }
        }).execute();
        Backend.waitFor(() -> !token.isEmpty());
        // These three settings are what the activation screens read; the last test shows that with
        // an empty token the screen shows an error and closes.
        AppSettings.accessors.setResendToken(token.get(0));
        AppSettings.accessors.setActivationEmail(email);
        AppSettings.accessors.setActivationLogin(username);
    }

    /**
     * The dialog is taken as the latest one shown, so it must be the one this click just opened.
     */
    private void resendTo(Activity activity, int linkMissing, int option) {
        activity.findViewById(linkMissing).performClick();
        ResendLinkOptionsDialog dialog = (ResendLinkOptionsDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
    }

    /**
     * String.valueOf turns a missing mail into "null" so the comparison still works. If the mail
     * never changes, waitFor still returns after about 10 s, and only the toast text is then
     * checked.
     */
    private String sentAgain(String email, String before) throws InterruptedException {
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null && !String.valueOf(server.lastMail(email)).equals(before));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theLinkIsSentAgainToTheSameOrANewEmail() throws Exception {
        signUp("ola", "ola@example.com");
        String token = AppSettings.accessors.getResendToken();
        PostActivateLinkActivity info = Robolectric.buildActivity(PostActivateLinkActivity.class).setup().get();
        // Read before the click so that sentAgain can tell the resent mail from the sign-up one.
        String first = server.lastMail("ola@example.com");
        resendTo(info, R.id.activateLinkMissingTextView, R.id.send_same_container);
        assertEquals("We sent the activation link again.", sentAgain("ola@example.com", first));

        // The other option sends nothing itself; it starts ResendLinkActivity, which is built here
        // from that exact intent.
        resendTo(info, R.id.activateLinkMissingTextView, R.id.send_diff_container);
        Intent change = shadowOf(info).getNextStartedActivity();
        assertEquals(ResendLinkActivity.class.getName(), change.getComponent().getClassName());
        ResendLinkActivity resend = Robolectric.buildActivity(ResendLinkActivity.class, change).setup().get();
        EditText email = resend.findViewById(R.id.email_edittext);
        // An address with nothing after the @ must bring up the error view once the validate click
        // is processed.
        email.setText("ola@");
        resend.findViewById(R.id.validate_container).performClick();
        View error = resend.findViewById(R.id.error_text_view);
        Backend.waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Focus is taken and then cleared around the corrected text, so the error is hidden by the
        // field losing focus and not by a new click.
        email.requestFocus();
        email.setText("ola@example.com");
        email.clearFocus();
        assertEquals(View.GONE, error.getVisibility());
        // Sending to a new address finishes the activity once the server answers. The activation
        // email setting is replaced, while the resend token stays the one from sign-up.
        email.setText("ola2@example.com");
        resend.findViewById(R.id.validate_container).performClick();
        Backend.waitFor(resend::isFinishing);
        assertTrue(server.lastMail("ola2@example.com").contains("/v2/account/activate?code="));
        assertEquals("ola2@example.com", AppSettings.accessors.getActivationEmail());
        assertEquals(token, AppSettings.accessors.getResendToken());

        PostActivateLinkActivity again = Robolectric.buildActivity(PostActivateLinkActivity.class).setup().get();
        // Without this reset, the earlier toast would satisfy sentAgain's first condition at once.
        // The fresh info screen reads the updated email.
        ShadowToast.reset();
        String second = server.lastMail("ola2@example.com");
        resendTo(again, R.id.activateLinkMissingTextView, R.id.send_same_container);
        assertEquals("We sent the activation link again.", sentAgain("ola2@example.com", second));
    }

    @Test
    public void theActivationScreenBoldsOnlyTheAccountAndTheEmail() throws Exception {
        signUp("kuba", "kuba@example.com");
        ActivateAccountActivity screen = Robolectric.buildActivity(ActivateAccountActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) screen.findViewById(R.id.descTextView)).getText();
        assertEquals("Your account kuba is not active yet. Open the link we sent to kuba@example.com", text.toString());
        // The leading space makes the search skip the account name earlier in the text, so this is
        // the space before the email. Exactly one CustomTypefaceSpan covers the character before
        // it, and it must end before the text does, so the span up to the email is not stretched
        // over it.
        int desc2End = text.toString().indexOf(" kuba@example.com");
        CustomTypefaceSpan[] last = text.getSpans(desc2End - 1, desc2End, CustomTypefaceSpan.class);
        assertEquals(1, last.length);
        assertNotEquals(text.length(), text.getSpanEnd(last[0]));

        String before = server.lastMail("kuba@example.com");
        // This screen opens the dialog from missingLinkView rather than the info screen's view.
        resendTo(screen, R.id.missingLinkView, R.id.send_same_container);
        assertEquals("We sent the activation link again.", sentAgain("kuba@example.com", before));
    }

    @Test
    public void theActivationScreenWithoutAnAccountShowsAnErrorAndCloses() {
        AppSettings.accessors.setResendToken("");
        // With an empty resend token, the screen shows an info dialog instead of the account text;
        // confirming it finishes the activity.
        ActivateAccountActivity screen = Robolectric.buildActivity(ActivateAccountActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_confirm).performClick();
        // Idling the main looper lets any work posted by the confirm click run before the check.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }
}
