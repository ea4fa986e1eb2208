package com.huawei.hms.iap.entity;

/** Stand-in for Huawei IAP's purchase result (HMS is not served here): cancelled, nothing bought. */
public class PurchaseResultInfo {
    public int getReturnCode() {
        return 60000;
    }

    public String getInAppPurchaseData() {
        return null;
    }

    public String getInAppDataSignature() {
        return null;
    }
}
