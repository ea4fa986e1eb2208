package com.beltavia.signIn.register;

public interface RegisterRequestListener {
    void requestFinished(String token);

    void requestFinishedWithError(Register register);

    void requestFailure();

    void responseParseException();
}
