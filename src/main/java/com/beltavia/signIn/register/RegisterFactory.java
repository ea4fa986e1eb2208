package com.beltavia.signIn.register;

import org.json.JSONObject;

public class RegisterFactory {

    /**
     * Reads status and error, and from data the user id and each field's error kind (username,
     * password, passuser, email, gender, fbUserExist); a field without an error stays null.
     */
    public static Register create(JSONObject json) {
        Register register = new Register();
        register.setStatus(json.optInt("status"));
        register.setError(json.optString("error"));
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            register.setUserId(data.optInt("id"));
            RegisterErrorDescription description = new RegisterErrorDescription();
            description.setUsername(data.optString(RegisterErrorDescription.USERNAME, null));
            description.setPassword(data.optString(RegisterErrorDescription.PASSWORD, null));
            description.setPasswordAsUsername(data.optString(RegisterErrorDescription.PASSWORDasUSERNAME, null));
            description.setEmail(data.optString(RegisterErrorDescription.EMAIL, null));
            description.setGender(data.optString("gender", null));
            description.setFbUserAlreadyExist(data.optString(RegisterErrorDescription.FB_USER_ALREADY_EXIST, null));
            register.setRegisterErrorDescription(description);
        }
        return register;
    }
}
