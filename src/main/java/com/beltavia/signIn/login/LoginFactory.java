package com.beltavia.signIn.login;

import org.json.JSONObject;

public class LoginFactory {

    /**
     * Reads access_token and, from the user object the extended answer carries, username and
     * photoUrl. Missing fields stay empty.
     */
    public static Login create(JSONObject json) {
        Login login = new Login();
        login.setAccessToken(json.optString("access_token"));
        JSONObject user = json.optJSONObject("user");
        if (user != null) {
            login.setUsername(user.optString("username"));
            login.setUserPhotoUrl(user.optString("photoUrl"));
        }
        return login;
    }
}
