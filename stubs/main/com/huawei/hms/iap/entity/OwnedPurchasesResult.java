package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Huawei IAP's result entity (HMS is not served here): no purchases. */
public class OwnedPurchasesResult {
    public List<String> getInAppPurchaseDataList() {
        return new ArrayList<>();
    }
}
