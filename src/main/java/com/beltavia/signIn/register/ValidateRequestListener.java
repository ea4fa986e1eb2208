/*
 * Outcomes of validating one named field; both answers carry that field's name.
 */
package com.beltavia.signIn.register;

public interface ValidateRequestListener {
    void validateRequestFinished(String field);

    void validateRequestFinishedWithError(Register register, String field);

    void requestFailure();
}
