/*
 * Four outcomes of a login request: success, refusal, failure or an unreadable answer.
 */
package com.beltavia.signIn.login;

public interface LoginRequestListener {
    void requestFinished(Login login);

    void requestFinishedWithError(LoginError loginError);

    void requestFailure();

    void responseParseException();
}
