// Stand-in for Huawei In-App Purchases (see com.huawei.hms.iap.Iap): every purchase comes back cancelled.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {
    /** OrderStatusCode.ORDER_STATE_CANCEL */
    private final int returnCode = 60000;

    public int getReturnCode() {
        return returnCode;
    }

    public String getInAppPurchaseData() {
        return null;
    }

    public String getInAppDataSignature() {
        return null;
    }
}
