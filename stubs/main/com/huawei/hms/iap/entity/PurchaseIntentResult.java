package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

/** Stand-in for Huawei IAP's result entity (HMS is not served here). */
public class PurchaseIntentResult {
    private Status status;

    public Status getStatus() {
        return status;
    }
}
