package com.beltavia.signIn.login;

import org.json.JSONObject;

public class LoginErrorFactory {

    /**
     * Reads error, error_description and status, and from data the inactive account's email,
     * gender and resend_token. Missing fields stay empty or 0.
     */
    public static LoginError create(JSONObject json) {
        LoginError loginError = new LoginError();
        loginError.setError(json.optString("error"));
        loginError.setDescription(json.optString("error_description"));
        loginError.setStatus(json.optInt("status"));
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            loginError.setUserEmail(data.optString("email"));
            loginError.setUserGender(data.optInt("gender"));
            loginError.setResendToken(data.optString("resend_token"));
        }
        return loginError;
    }
}
