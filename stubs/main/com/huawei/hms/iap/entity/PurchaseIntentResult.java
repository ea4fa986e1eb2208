// Stand-in for Huawei In-App Purchases (see com.huawei.hms.iap.Iap).
package com.huawei.hms.iap.entity;

import com.huawei.hms.support.api.client.Status;

public class PurchaseIntentResult {
    private final Status status = new Status();

    public Status getStatus() {
        return status;
    }
}
