// Stand-in for Huawei In-App Purchases (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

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
