/*
 * Filled by LoginErrorFactory: error, description and status come from the top of the answer, and
 * the last three fields only from its data object, so they stay null or 0 when data is absent.
 */
package com.beltavia.signIn.login;

/**
 * A refused login: the error kind (see LoginModel.LoginErrorType), its description and HTTP
 * status, and for an inactive account its email, gender and resend token.
 */
public class LoginError {
    private String error;
    private String description;
    /**
     * The HTTP status as an int; 0 when the answer had none.
     */
    private int status;
    private String userEmail;
    /**
     * An int code, unlike FacebookData's text gender; 0 when data lacks it.
     */
    private int userGender;
    private String resendToken;

    public String getError() {
        return error;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public int getUserGender() {
        return userGender;
    }

    public String getResendToken() {
        return resendToken;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserGender(int userGender) {
        this.userGender = userGender;
    }

    public void setResendToken(String resendToken) {
        this.resendToken = resendToken;
    }
}
