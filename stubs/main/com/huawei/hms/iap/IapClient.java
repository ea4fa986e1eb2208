// Stand-in for Huawei In-App Purchases (see Iap).
package com.huawei.hms.iap;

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

public interface IapClient {

    /**
     * Only the subscription type is declared; the real PriceType also has consumable and
     * non-consumable types.
     */
    interface PriceType {
        int IN_APP_SUBSCRIPTION = 2;
    }

    Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request);

    Task<OwnedPurchasesResult> obtainOwnedPurchaseRecord(OwnedPurchasesReq request);

    Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request);

    PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data);

    Task<StartIapActivityResult> startIapActivity(StartIapActivityReq request);
}
