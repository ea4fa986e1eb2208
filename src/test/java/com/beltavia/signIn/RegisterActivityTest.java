/*
 * Exercises RegisterActivity through Robolectric, with the ApiServer answering the validation and
 * sign-up requests. The type helper moves focus between fields, and that is what gets the field
 * just left checked. Errors can appear asynchronously, so Backend.waitFor lets the looper run
 * before each assertion. The sign-up test then checks the consent error and the started
 * PostActivateLinkActivity. Through a direct login to the server, it checks that the account
 * exists inactive with the stored resend token and the chosen gender. A second test checks how
 * password errors map to a message.
 */
package com.beltavia.signIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavia.R;
import com.beltavia.signIn.register.PostActivateLinkActivity;
import com.beltavia.signIn.register.RegisterActivity;
import com.beltavia.signIn.register.RegisterErrorDescription;
import com.beltavia.signIn.register.RegisterViewPresenter;
import com.beltavia.state.AppSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** RegisterActivity against the backend stand-in: fields checked as focus leaves them, consent, gender, sign-up. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.server();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /** The user taps the field and types, so the field focused before loses focus. */
    private void type(int id, String text) {
        EditText field = activity.findViewById(id);
        // Requesting focus before typing makes the previously focused field lose focus, which is
        // what triggers its check.
        field.requestFocus();
        field.setText(text);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void fieldsAreCheckedAsFocusLeavesThemAndSigningUpOpensTheActivationInfo() throws Exception {
        // The too-short name is checked only once focus moves on to the password field.
        type(R.id.register_name_edit_text, "ab");
        type(R.id.register_password_edit_text, "secret7");
        TextView nameError = activity.findViewById(R.id.register_name_error_text_view);
        Backend.waitFor(() -> nameError.getVisibility() == View.VISIBLE);
        assertEquals("The username is too short.", nameError.getText().toString());
        // Correcting the name and moving on to the email field hides its error again.
        type(R.id.register_name_edit_text, "marta");
        type(R.id.register_email_edit_text, "marta@example.com");
        Backend.waitFor(() -> nameError.getVisibility() == View.GONE);
        assertEquals(View.GONE, nameError.getVisibility());

        // With gender chosen but consent not ticked, the click shows the checkbox's own error view
        // and starts nothing.
        view(R.id.register_male_container).performClick();
        view(R.id.register_register_button_container).performClick();
        assertEquals(View.VISIBLE, view(R.id.register_privacy_check_box).findViewById(R.id.error_text_view).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Ticking consent lets the sign-up go through; the activity finishes and opens the
        // activation info.
        view(R.id.register_privacy_check_box).performClick();
        view(R.id.register_register_button_container).performClick();
        Backend.waitFor(activity::isFinishing);
        assertEquals(PostActivateLinkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("marta@example.com", AppSettings.accessors.getActivationEmail());
        // Backend.login asks the server directly. For an account not yet activated, its answer
        // data carries the resend token and gender the app sent.
        JSONObject inactive = new JSONObject(Backend.login("marta", "secret7"));
        assertEquals(AppSettings.accessors.getResendToken(), inactive.getJSONObject("data").getString("resend_token"));
        assertEquals(RegisterViewPresenter.MALE, inactive.getJSONObject("data").getInt("gender"));
    }

    @Test
    public void aTakenOrInvalidPasswordGetsAPasswordMessage() {
        for (String kind : new String[]{"taken", "invalid"}) {
            // Both "taken" and "invalid" map to the same password message.
            assertEquals("This password can't be used.", RegisterErrorDescription.ErrorTypes.fromString(kind).getResponse(activity, RegisterErrorDescription.PASSWORD));
        }
    }
}
