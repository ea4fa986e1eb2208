package com.huawei.hms.iap.entity;

import java.util.List;

/** Stand-in for Huawei IAP's request entity (HMS is not served here). */
public class ProductInfoReq {
    private int priceType;
    private List<String> productIds;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
