/*
 * Checks Huawei owned-purchase results for a verified, valid subscription to a product, and reads
 * the return code of a purchase result. Entries are checked in list order, and the first verified
 * entry for the product decides.
 */
package com.beltavia.plus.huawei_inapp;

import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class SubscriptionUtils {

    /**
     * Whether the purchases hold a valid subscription to productId whose data verifies against the
     * public key.
     */
    public static boolean shouldOfferService(OwnedPurchasesResult result, String productId) {
        // With no result or no purchase list, there is nothing to offer.
        if (result == null || result.getInAppPurchaseDataList() == null) {
            return false;
        }
        List<String> purchases = result.getInAppPurchaseDataList();
        // Signatures are matched to purchases by index.
        List<String> signatures = result.getInAppSignature();
        for (int i = 0; i < purchases.size(); i++) {
            // An entry whose signature does not verify is skipped rather than failing the whole
            // check.
            if (!CipherUtil.doCheck(purchases.get(i), signatures.get(i), CipherUtil.getPublicKey())) {
                continue;
            }
            try {
                JSONObject purchase = new JSONObject(purchases.get(i));
                // optString gives an empty string when productId is missing, so such an entry
                // never matches.
                if (productId.equals(purchase.optString("productId"))) {
                    // The first verified match decides, and optBoolean gives false when subIsvalid
                    // is absent.
                    return purchase.optBoolean("subIsvalid");
                }
            } catch (JSONException e) {
                // A malformed entry is skipped and the loop goes on.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The store's result code for a purchase: 0 when it went through.
     */
    public static int getPurchaseResult(PurchaseResultInfo purchaseResultInfo) {
        return purchaseResultInfo.getReturnCode();
    }
}
