/*
 * Sign-up outcomes; success gives only a resend token, a refusal the parsed Register.
 */
package com.beltavia.signIn.register;

public interface RegisterRequestListener {
    void requestFinished(String resendToken);

    void requestFinishedWithError(Register register);

    void requestFailure();

    void responseParseException();
}
