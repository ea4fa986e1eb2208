package com.beltavia.signIn.remind;

import org.json.JSONObject;

public class RemindPasswordErrorFactory {

    /**
     * Reads the error kind (email_invalid, email_not_found, ...) and the status.
     */
    public static RemindPasswordError create(JSONObject json) {
        RemindPasswordError error = new RemindPasswordError();
        error.setError(json.optString("error"));
        error.setStatus(json.optInt("status"));
        return error;
    }
}
