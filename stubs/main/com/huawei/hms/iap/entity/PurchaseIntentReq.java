package com.huawei.hms.iap.entity;

/** Stand-in for Huawei IAP's request entity (HMS is not served here). */
public class PurchaseIntentReq {
    private String productId;
    private int priceType;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
