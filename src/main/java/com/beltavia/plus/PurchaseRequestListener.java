/*
 * Receives whether a purchase check completed, whether it is a trial, and its expiry date.
 */
package com.beltavia.plus;

public interface PurchaseRequestListener {
    void requestCompleted(boolean completed, boolean trial, String expiresDate);
}
