package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

/**
 * Stand-in for Huawei IAP's entry point (HMS is not served here): its client answers as a device
 * without HMS Core does, every request fails and no purchase is ever made.
 */
public class Iap {

    /** HMS Core is missing. */
    public static final int UNAVAILABLE = 60005;

    public static IapClient getIapClient(Context context) {
        return new IapClient() {
            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
                return failed();
            }

            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq req) {
                return failed();
            }

            @Override
            public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
                return failed();
            }

            @Override
            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
                return new PurchaseResultInfo();
            }
        };
    }

    private static <T> Task<T> failed() {
        return new Task<>(new IapApiException(UNAVAILABLE, "HMS Core is not available"));
    }
}
