// Stand-in for Huawei In-App Purchases (com.huawei.hms:iap), which Maven Central does not serve: a device
// without HMS Core, so every request fails as "not signed in" and no purchase ever goes through.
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
import com.huawei.hms.iap.entity.StartIapActivityReq;
import com.huawei.hms.iap.entity.StartIapActivityResult;

public class Iap {

    /** OrderStatusCode.ORDER_HWID_NOT_LOGIN */
    private static final int NOT_LOGGED_IN = 60050;

    /**
     * Ignores the context and returns a new client each call; the real method binds its client to
     * it.
     */
    public static IapClient getIapClient(Context context) {
        return new IapClient() {
            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request) {
                return Task.failed(new IapApiException(NOT_LOGGED_IN, "HMS Core is not available"));
            }

            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq request) {
                return Task.failed(new IapApiException(NOT_LOGGED_IN, "HMS Core is not available"));
            }

            @Override
            public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request) {
                return Task.failed(new IapApiException(NOT_LOGGED_IN, "HMS Core is not available"));
            }

            @Override
            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
                return new PurchaseResultInfo();
            }

            @Override
            public Task<StartIapActivityResult> startIapActivity(StartIapActivityReq request) {
                return Task.failed(new IapApiException(NOT_LOGGED_IN, "HMS Core is not available"));
            }
        };
    }
}
