/*
 * Drives the registration screen: the view passes clicks and focus changes to this presenter,
 * which starts background register, validate and login tasks and gets their outcomes back through
 * the listener interfaces it implements. setViewCallback must run before any other call, because
 * nearly every method uses viewCallback. viewLoaded then asks the view to set itself up, and
 * viewSetUp registers the Facebook login handlers and, in Facebook mode, fetches the profile to
 * prefill the form. A completed Facebook registration goes on to a login with the Facebook token
 * that closes the screen, while a standard one saves the resend token and email and opens the
 * activation screen. The chosen gender and any Facebook profile data are kept as state between
 * these calls and sent with the register request.
 */
package com.beltavia.signIn.register;

import com.beltavia.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.beltavia.signIn.facebook.FacebookData;
import com.beltavia.signIn.facebook.FacebookDataFactory;
import com.beltavia.signIn.login.Login;
import com.beltavia.signIn.login.LoginError;
import com.beltavia.signIn.login.LoginModel;
import com.beltavia.signIn.login.LoginRequestListener;
import com.beltavia.signIn.login.PostLoginTask;
import com.beltavia.state.AppSettings;

import org.json.JSONObject;

public class RegisterViewPresenter implements IRegisterPresenterCallback, RegisterRequestListener, ValidateRequestListener, LoginRequestListener {

    /**
     * Gender codes: -1 means none chosen, and 1 and 2 are matched against the int from
     * FacebookGender.getInt in setFBData and passed unchanged to PostRegisterTask.
     */
    public static final int GENDER_NOT_SELECTED = -1;
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    private static final String TAG = RegisterViewPresenter.class.toString();

    private IRegisterViewControllerCallback viewCallback;
    /**
     * Fixed at construction; it decides whether viewSetUp fetches the Facebook profile and whether
     * a successful registration logs in at once.
     */
    private boolean isFbRegister;
    private CallbackManager callbackManager;
    /**
     * Stays null until a Graph profile response arrives; standardRegisterClicked uses a non-null
     * value to pick the Facebook-token register request over the password one.
     */
    private FacebookData facebookData;
    /**
     * Starts as FEMALE, so a standard registration sends a gender even if the user never taps a
     * gender container.
     */
    private int selectedGender = FEMALE;
    private String username;
    private String email;

    public RegisterViewPresenter(boolean isFbRegister) {
        this.isFbRegister = isFbRegister;
    }

    private void checkVoucherExpDate() {
    }

    /**
     * Asks the Graph API for the current user's profile asynchronously, and the callback builds
     * facebookData and fills the form. When the response object is null nothing is filled in and
     * the loading dialog is not hidden here.
     */
    private void getFacebookRegisterData() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    facebookData = FacebookDataFactory.create(object);
                    setFBData();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Limits the response to the name, email and gender fields that FacebookDataFactory and
        // setFBData read.
        parameters.putString("fields", "first_name,last_name, email,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Maps each non-null server error code on the description to a message through ErrorTypes and
     * shows it beside the matching field. Password, password-equals-username and
     * existing-Facebook-user errors all go to showWrongPasswordView, and they are checked in that
     * order. A null description shows nothing.
     */
    private void handleErrors(RegisterErrorDescription registerErrorDescription) {
        if (registerErrorDescription == null) {
            return;
        }
        if (registerErrorDescription.getEmail() != null) {
            String result = RegisterErrorDescription.ErrorTypes.fromString(registerErrorDescription.getEmail()).getResponse(viewCallback.getHostContext(), RegisterErrorDescription.EMAIL);
            viewCallback.showWrongEmailView(result);
        }
        if (registerErrorDescription.getUsername() != null) {
            String result = RegisterErrorDescription.ErrorTypes.fromString(registerErrorDescription.getUsername()).getResponse(viewCallback.getHostContext(), RegisterErrorDescription.USERNAME);
            viewCallback.showWrongNameView(result);
        }
        if (registerErrorDescription.getPassword() != null) {
            String result = RegisterErrorDescription.ErrorTypes.fromString(registerErrorDescription.getPassword()).getResponse(viewCallback.getHostContext(), RegisterErrorDescription.PASSWORD);
            viewCallback.showWrongPasswordView(result);
        }
        if (registerErrorDescription.getPasswordAsUsername() != null) {
            String result = RegisterErrorDescription.ErrorTypes.fromString(registerErrorDescription.getPasswordAsUsername()).getResponse(viewCallback.getHostContext(), RegisterErrorDescription.PASSWORDasUSERNAME);
            viewCallback.showWrongPasswordView(result);
        }
        if (registerErrorDescription.getFbUserAlreadyExist() != null) {
            String result = RegisterErrorDescription.ErrorTypes.fromString(registerErrorDescription.getFbUserAlreadyExist()).getResponse(viewCallback.getHostContext(), RegisterErrorDescription.FB_USER_ALREADY_EXIST);
            viewCallback.showWrongPasswordView(result);
        }
    }

    /**
     * Creates the CallbackManager that onActivityResult feeds and registers the login outcome
     * handlers with the shared LoginManager; until this runs, onActivityResult ignores results.
     */
    private void initFB() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The token is stored first because getFacebookRegisterData reads it back through
                // getCurrentAccessToken.
                AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
                getFacebookRegisterData();
            }

            @Override
            public void onCancel() {
                viewCallback.hideLoadingDialog();
            }

            @Override
            public void onError(FacebookException error) {
                viewCallback.hideLoadingDialog();
                // After an authorization failure, any existing token is dropped by logging out.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            }
        });
    }

    /**
     * Logs in with the current Facebook token, which must exist; results come back through the
     * LoginRequestListener methods at the end of the class.
     */
    private void performLogin() {
        viewCallback.showLoadingDialog();
        new PostLoginTask(viewCallback.getHostContext(),
                LoginModel.GrantType.FACEBOOK,
                AccessToken.getCurrentAccessToken().getToken(), this).execute();
    }

    /**
     * Copies the Facebook profile into the form: a username built from the profile, the email, and
     * the gender mapped to the MALE or FEMALE code, or GENDER_NOT_SELECTED when Facebook gave
     * none. With no gender, no container is marked and selectedGender stays -1, and it is sent
     * that way unless the user taps one. The password field is hidden because this path registers
     * with the Facebook token.
     */
    private void setFBData() {
        String username = FacebookDataFactory.createUsername(facebookData);
        if (facebookData.getGender() != null) {
            selectedGender = FacebookDataFactory.FacebookGender.fromString(facebookData.getGender()).getInt();
        } else {
            selectedGender = GENDER_NOT_SELECTED;
        }
        String email = facebookData.getEmail();
        viewCallback.clearErrorViews();
        viewCallback.setUsername(username);
        viewCallback.setEmail(email);
        if (selectedGender != GENDER_NOT_SELECTED) {
            if (selectedGender == MALE) {
                viewCallback.setMaleSelected();
            } else {
                viewCallback.setFemaleSelected();
            }
        }


        viewCallback.hidePasswordView();
        viewCallback.hideLoadingDialog();
    }

    /**
     * Closes the host activity; the cast means the view callback's host context must be an
     * AppCompatActivity.
     */
    private void showHomeActivity() {
        ((AppCompatActivity) viewCallback.getHostContext()).finish();
    }

    @Override
    public void activityOnResume() {
    }

    @Override
    public void backClicked() {
        ((RegisterActivity) viewCallback.getHostContext()).onBackPressed();
    }

    @Override
    public void fbRegisterClicked() {
    }

    /**
     * Tapping the gender that is already selected does nothing, so the view is told only about a
     * real change.
     */
    @Override
    public void femaleContainerClicked() {
        if (selectedGender != FEMALE) {
            selectedGender = FEMALE;
            viewCallback.setFemaleSelected();
        }
    }

    /**
     * Starts server validation of one field; the outcome arrives in validateRequestFinished or
     * validateRequestFinishedWithError.
     */
    @Override
    public void focusLost(String field, String text) {
        new PostValidateFieldTask(viewCallback.getHostContext(), field, text, this).execute();
    }

    @Override
    public void maleContainerClicked() {
        if (selectedGender != MALE) {
            selectedGender = MALE;
            viewCallback.setMaleSelected();
        }
    }

    /**
     * Forwards activity results so the Facebook SDK can deliver the login result to the handlers
     * registered in initFB.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens the policy page from a string resource in whatever app handles ACTION_VIEW, and shows
     * a toast when no such app is installed.
     */
    @Override
    public void policyClicked() {
        if (viewCallback == null) {
            return;
        }
        String url = viewCallback.getHostContext().getString(R.string.register_policy_url);
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            viewCallback.getHostContext().startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            viewCallback.showToastAboutBrowserNotFound();
        }
    }

    @Override
    public void requestFailure() {
        if (viewCallback == null) {
            return;
        }
        viewCallback.hideLoadingDialog();
        viewCallback.showErrorDialog("Register error");
        // Re-enables the register button so the user can try again.
        viewCallback.enableRegisterButton();
    }

    /**
     * A Facebook registration logs in straight away. The standard path stores the resend token
     * and the entered email, and opens the activation screen.
     */
    @Override
    public void requestFinished(final String resendToken) {
        if (viewCallback == null) {
            return;
        }
        viewCallback.clearErrorViews();
        viewCallback.enableRegisterButton();
        if (isFbRegister) {
            performLogin();
        } else {
            // remember the returned resend token and the entered email, then show the activation screen
            AppSettings.SettingsAccessors settingsAccessors = AppSettings.accessors;
            settingsAccessors.setResendToken(resendToken);
            settingsAccessors.setActivationEmail(viewCallback.getEmail());

            viewCallback.hideLoadingDialog();
            viewCallback.showPostActivateLinkActivity();
        }
    }

    /**
     * Marks each failing field, then also shows a dialog with the raw error and status.
     */
    @Override
    public void requestFinishedWithError(Register register) {
        if (viewCallback == null) {
            return;
        }
        // Old field errors are cleared first, so only those in this response remain.
        viewCallback.clearErrorViews();
        viewCallback.enableRegisterButton();
        handleErrors(register.getRegisterErrorDescription());

        viewCallback.hideLoadingDialog();
        viewCallback.showErrorDialog("REGISTER ERROR: error=" + register.getError() + ", status=" + register.getStatus());
    }

    @Override
    public void responseParseException() {
        if (viewCallback == null) {
            return;
        }
        viewCallback.hideLoadingDialog();
        viewCallback.showErrorDialog("Register parse error");
        viewCallback.enableRegisterButton();
    }

    @Override
    public void setViewCallback(IRegisterViewControllerCallback callback) {
        viewCallback = callback;
    }

    /**
     * Keeps the entered values and refuses to continue until the terms are accepted, then locks
     * the button and shows loading before sending. When Facebook data is present the request
     * carries the current access token instead of a password, and the password argument is not
     * used.
     */
    @Override
    public void standardRegisterClicked(String username, String email, String password) {
        this.username = username;
        this.email = email;

        boolean isMarketingAccepted = viewCallback.isMarketingAccepted();
        boolean isTermsAccepted = viewCallback.isTermsAccepted();
        if (!viewCallback.isTermsAccepted()) {
            viewCallback.showErrorOnTerms();
            return;
        }
        viewCallback.showLoadingDialog();
        viewCallback.disableRegisterButton();
        if (facebookData == null) {
            new PostRegisterTask(viewCallback.getHostContext(), username, email, selectedGender, password, isMarketingAccepted, isTermsAccepted, this).execute();
        } else {
            new PostRegisterTask(viewCallback.getHostContext(), AccessToken.getCurrentAccessToken().getToken(), username, email, selectedGender, isMarketingAccepted, isTermsAccepted, this).execute();
        }
    }

    /**
     * Works like policyClicked, but opens the terms page resource.
     */
    @Override
    public void termsClicked() {
        if (viewCallback == null) {
            return;
        }
        String url = viewCallback.getHostContext().getString(R.string.register_terms_url);
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            viewCallback.getHostContext().startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            viewCallback.showToastAboutBrowserNotFound();
        }
    }

    /**
     * Called when a field passes server validation; it clears the error for the named field.
     */
    @Override
    public void validateRequestFinished(String field) {
        // Unknown fields are ignored.
        switch (field) {
            case "email":
                viewCallback.clearEmailError();
                break;
            case "username":
                viewCallback.clearUsernameError();
                break;
            case "password":
                viewCallback.clearPasswordError();
        }
    }

    /**
     * The field argument is not read; an error is shown for every field the description sets.
     */
    @Override
    public void validateRequestFinishedWithError(Register register, String field) {
        handleErrors(register.getRegisterErrorDescription());
    }

    @Override
    public void viewLoaded() {
        viewCallback.setupView(this);
    }

    /**
     * Registers the Facebook handlers, then in Facebook mode shows loading and fetches the profile
     * with the current token.
     */
    @Override
    public void viewSetUp() {
        initFB();

        if (isFbRegister) {
            viewCallback.showLoadingDialog();
            getFacebookRegisterData();
        }
    }

    /**
     * A successful Facebook login after registration closes the register screen.
     */
    @Override
    public void requestFinished(Login login) {
        viewCallback.hideLoadingDialog();
        showHomeActivity();
    }

    /**
     * The screen stays open, and the error, description and status are reported in a dialog.
     */
    @Override
    public void requestFinishedWithError(LoginError error) {
        viewCallback.hideLoadingDialog();
        viewCallback.showErrorDialog("LOGIN ERROR: error=" + error.getError() + ", description=" + error.getDescription() + ", status=" + error.getStatus());
    }
}
