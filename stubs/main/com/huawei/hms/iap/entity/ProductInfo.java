package com.huawei.hms.iap.entity;

/** Stand-in for Huawei IAP's product entity (HMS is not served here). */
public class ProductInfo {
    private String productId;
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }
}
