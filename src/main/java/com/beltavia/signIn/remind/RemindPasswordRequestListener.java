/*
 * Reset outcomes; only a refusal carries detail, as a parsed RemindPasswordError.
 */
package com.beltavia.signIn.remind;

public interface RemindPasswordRequestListener {
    void requestFinished();

    void requestFinishedWithError(RemindPasswordError error);

    void responseParseException();

    void requestFailure();
}
