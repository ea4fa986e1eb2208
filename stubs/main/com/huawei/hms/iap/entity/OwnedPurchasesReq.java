package com.huawei.hms.iap.entity;

/** Stand-in for Huawei IAP's request entity (HMS is not served here). */
public class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}
