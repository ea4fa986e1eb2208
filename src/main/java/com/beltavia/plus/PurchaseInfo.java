package com.beltavia.plus;

/**
 * A store purchase as the server checks it: the purchase data and its signature.
 */
public class PurchaseInfo {
    final String receipt;
    final String signature;

    public PurchaseInfo(String receipt, String signature) {
        this.receipt = receipt;
        this.signature = signature;
    }
}
