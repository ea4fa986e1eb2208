/*
 * Drives RemindPasswordActivity against the ApiServer in one test. An invalid address and an
 * unknown address each show their message in the error view. A known address shows the success
 * container, hides the error and makes the server record a reset mail. Each step waits with
 * Backend.waitFor before its assertions.
 */
package com.beltavia.signIn;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavia.R;
import com.beltavia.signIn.remind.RemindPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

/** RemindPasswordActivity against the backend stand-in: the reset and its email errors. */
@RunWith(RobolectricTestRunner.class)
public class RemindPasswordActivityTest {

    @Test
    public void resetShowsEachEmailErrorThenSucceeds() throws Exception {
        ApiServer server = Backend.server();
        RemindPasswordActivity activity = Robolectric.buildActivity(RemindPasswordActivity.class).setup().get();
        EditText email = activity.findViewById(R.id.emailEditText);
        TextView error = activity.findViewById(R.id.errorTextView);
        View success = activity.findViewById(R.id.successContainer);

        email.setText("singer-at-example");
        activity.findViewById(R.id.remindContainer).performClick();
        Backend.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("This is not a valid email address.", error.getText().toString());

        email.setText("nobody@example.com");
        activity.findViewById(R.id.remindContainer).performClick();
        // Waits on the text rather than on visibility, because the error view is already visible
        // from the previous step.
        Backend.waitFor(() -> error.getText().toString().startsWith("There is"));
        assertEquals("There is no account with this email.", error.getText().toString());

        email.setText("singer@example.com");
        activity.findViewById(R.id.remindContainer).performClick();
        Backend.waitFor(() -> success.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
        // The server records the reset as a mail to the account's address, naming the account.
        assertEquals("Password reset requested for singer", server.lastMail("singer@example.com"));
    }
}
