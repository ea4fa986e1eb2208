// Stand-in for Huawei In-App Purchases (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

/**
 * Values are stored but never read; the real request also has getters.
 */
public class StartIapActivityReq {
    private String subscribeProductId;
    private int type;

    public void setSubscribeProductId(String subscribeProductId) {
        this.subscribeProductId = subscribeProductId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
