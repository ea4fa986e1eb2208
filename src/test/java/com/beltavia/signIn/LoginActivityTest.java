/*
 * Exercises LoginActivity through Robolectric against the ApiServer, which answers real HTTP login
 * and register requests. setUp points the app at the server, clears LoginObservable's observers
 * left by earlier tests and builds a fresh activity. Tests fill the fields and click containers,
 * then use Backend.waitFor to let the asynchronous request finish before checking visible views,
 * shown InfoDialogs, started activities or AppSettings. Some tests call PostLoginTask or the
 * activity's presenter directly, to check the listener callbacks without going through the UI.
 */
package com.beltavia.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavia.R;
import com.beltavia.common.InfoDialog;
import com.beltavia.signIn.login.Login;
import com.beltavia.signIn.login.LoginActivity;
import com.beltavia.signIn.login.LoginError;
import com.beltavia.signIn.login.LoginModel;
import com.beltavia.signIn.login.LoginRequestListener;
import com.beltavia.signIn.login.PostLoginTask;
import com.beltavia.signIn.register.ActivateAccountActivity;
import com.beltavia.signIn.register.PostRegisterTask;
import com.beltavia.signIn.register.Register;
import com.beltavia.signIn.register.RegisterActivity;
import com.beltavia.signIn.register.RegisterRequestListener;
import com.beltavia.signIn.remind.RemindPasswordActivity;
import com.beltavia.state.AppSettings;
import com.facebook.AccessToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** LoginActivity against the backend stand-in: each error the code handles, and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.server();
        // Clears the app-wide observable, so observers registered by activities in earlier tests
        // are gone.
        LoginObservable.getInstance().deleteObservers();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void logIn(String login, String password) {
        ((EditText) activity.findViewById(R.id.loginEditText)).setText(login);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        // The request is asynchronous, so callers wait for its effect afterwards.
        activity.findViewById(R.id.logInContainer).performClick();
    }

    private String nextStarted() {
        // getNextStartedActivity consumes the intent, so each call sees the next one; the helper
        // returns null when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private Dialog infoDialog() {
        // Only a showing InfoDialog counts, so one dismissed earlier in the same test is skipped;
        // null while none is up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof InfoDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    @Test
    public void eachLoginErrorHasItsOutcome() throws Exception {
        View wrong = activity.findViewById(R.id.wrongLoginDataTextView);
        // Wrong credentials for an existing user only reveal the wrong-data text; no dialog or
        // screen.
        logIn("singer", "wrong");
        Backend.waitFor(() -> wrong.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wrong.getVisibility());

        logIn("banned", "banned123");
        // A banned account gets an InfoDialog with the server's description. Dismissing it keeps
        // infoDialog from returning it to a later check.
        Backend.waitFor(() -> infoDialog() != null);
        Dialog banned = infoDialog();
        assertEquals("Account banned has been banned for breaking the rules",
                ((TextView) banned.findViewById(R.id.dialog_info_description)).getText().toString());
        banned.dismiss();

        List<String> token = new ArrayList<>();
        // Registers a new account that is not yet activated; its resend token is what the later
        // login must carry back into AppSettings.
        new PostRegisterTask(activity, "lena", "lena@example.com", 1, "secret7", false, true, new RegisterRequestListener() {
            @Override public void requestFinished(String resendToken) { token.add(resendToken); }
            @Override public void requestFinishedWithError(Register register) { }
            @Override public void requestFailure() { }
            @Override public void responseParseException() { }
        }).execute();
        Backend.waitFor(() -> !token.isEmpty());
        // Logging into that inactive account opens ActivateAccountActivity and stores the email,
        // the gender value sent at sign-up (1), the same resend token and the login.
        logIn("lena", "secret7");
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivateAccountActivity.class.getName(), nextStarted());
        assertEquals("lena@example.com", AppSettings.accessors.getActivationEmail());
        assertEquals(1, AppSettings.accessors.getUserGender());
        assertEquals(token.get(0), AppSettings.accessors.getResendToken());
        assertEquals("lena", AppSettings.accessors.getActivationLogin());
    }

    @Test
    public void aFacebookUserWithoutAnAccountIsSentToFacebookSignUp() throws Exception {
        // The Facebook click uses the access token set as current here; with no account for it on
        // the server, RegisterActivity starts with IS_FB_REGISTER true.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "100000000000000", "42", Collections.singleton("email"),
                null, null, null, null, null, null));
        activity.findViewById(R.id.facebookLoginContainer).performClick();
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("IS_FB_REGISTER", false));
    }

    @Test
    public void aFacebookGraphErrorAsksFacebookForANewTokenInsteadOfPostingTheOldOneAgain() {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "100000000000000", "42", Collections.singleton("email"),
                null, null, null, null, null, null));
        // The presenter is read by reflection and given a facebook_graph_error directly, with no
        // request. The current token must end up cleared, so a new one is asked of Facebook
        // instead of the old one being posted again.
        LoginError graph = new LoginError();
        graph.setError("facebook_graph_error");
        ((LoginRequestListener) ReflectionHelpers.getField(activity, "presenter")).requestFinishedWithError(graph);
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void aRefusedLoginAnswersOnlyWithItsError() throws Exception {
        List<String> calls = new ArrayList<>();
        // Calls the task directly with a listener that records each callback it gets. At the
        // check, the list must hold only the error code, so no other callback has fired for a
        // refused login.
        new PostLoginTask(activity, LoginModel.GrantType.PASSWORD, "singer", "wrong", new LoginRequestListener() {
            @Override public void requestFinished(Login login) { calls.add("finished"); }
            @Override public void requestFinishedWithError(LoginError error) { calls.add(error.getError()); }
            @Override public void requestFailure() { calls.add("failure"); }
            @Override public void responseParseException() { calls.add("parse"); }
        }).execute();
        Backend.waitFor(() -> !calls.isEmpty());
        assertEquals(List.of("invalid_credentials"), calls);
    }

    @Test
    public void createAccountForgotPasswordAndSkip() {
        // Each button is checked in turn on the same activity; nextStarted consumes the intent
        // each time, so every check sees only its own start.
        activity.findViewById(R.id.createAccountContainer).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted());
        activity.findViewById(R.id.forgotPasswordTextView).performClick();
        assertEquals(RemindPasswordActivity.class.getName(), nextStarted());
        activity.findViewById(R.id.skipContainer).performClick();
        // Skip ends the screen with RESULT_CANCELED rather than starting anything.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
