package com.beltavia.plus.huawei_inapp;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads Huawei IAP results.
 */
public class SubscriptionUtils {

    /** Whether the owned purchases hold a valid subscription to productId. */
    public static boolean shouldOfferService(OwnedPurchasesResult result, String productId) {
        if (result == null || result.getInAppPurchaseDataList() == null) {
            return false;
        }
        for (String data : result.getInAppPurchaseDataList()) {
            try {
                JSONObject purchase = new JSONObject(data);
                if (productId.equals(purchase.optString("productId")) && purchase.optBoolean("subIsvalid")) {
                    return true;
                }
            } catch (JSONException ignored) {
            }
        }
        return false;
    }

    /** The purchase's return code: 0 for success, 60000 when the user cancelled. */
    public static int getPurchaseResult(PurchaseResultInfo purchaseResultInfo) {
        return purchaseResultInfo == null ? 60000 : purchaseResultInfo.getReturnCode();
    }
}
