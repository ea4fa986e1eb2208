/*
 * Filled by LoginFactory from access_token and the optional user object; without that object,
 * username and userPhotoUrl stay null, while a missing token stays empty.
 */
package com.beltavia.signIn.login;

/**
 * A successful login: the access token and the user it belongs to.
 */
public class Login {
    private String accessToken;
    private String username;
    private String userPhotoUrl;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }
}
