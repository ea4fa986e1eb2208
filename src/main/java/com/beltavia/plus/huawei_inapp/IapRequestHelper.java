/*
 * Static wrappers over Huawei IapClient calls for a purchase intent, owned-purchase records and
 * product info. Each wrapper fills a request object from its arguments and passes the task's
 * success and failure to the given IapApiCallback's onSuccess and onFail. startResolutionForResult
 * launches the screen a Status points to, and its result comes back to the activity. There is no
 * shared state; every method is static and independent.
 */
package com.beltavia.plus.huawei_inapp;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

/**
 * Huawei IAP requests, each answering through an IapApiCallback.
 */
public class IapRequestHelper {

    private static final String TAG = "HuaweiInApp:IapRequestHelper";

    /**
     * The method references bind callback at once, so a null callback throws NullPointerException
     * here, before any request is sent.
     */
    public static void createPurchaseIntent(IapClient iapClient, String productId, int priceType, IapApiCallback<PurchaseIntentResult> callback) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(priceType);
        iapClient.createPurchaseIntent(req).addOnSuccessListener(callback::onSuccess).addOnFailureListener(callback::onFail);
    }

    /**
     * Opens the payment screen; its result comes back to the activity under requestCode.
     */
    public static void startResolutionForResult(Activity activity, Status status, int requestCode) {
        // A null status is only logged, so the activity never receives a result for requestCode.
        if (status == null) {
            Log.e(TAG, "status is null");
            return;
        }
        try {
            status.startResolutionForResult(activity, requestCode);
        } catch (IntentSender.SendIntentException e) {
            // The failure is only logged and nothing reaches the caller.
            Log.e(TAG, e.getMessage());
        }
    }

    public static void obtainOwnedPurchaseRecord(IapClient iapClient, int priceType, String continuationToken, IapApiCallback<OwnedPurchasesResult> callback) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        // The token is passed through unchanged and this helper does not loop over pages, so one
        // call delivers one result.
        req.setContinuationToken(continuationToken);
        iapClient.obtainOwnedPurchaseRecord(req).addOnSuccessListener(callback::onSuccess).addOnFailureListener(callback::onFail);
    }

    public static void obtainProductInfo(IapClient iapClient, List<String> productIds, int priceType, IapApiCallback<ProductInfoResult> callback) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(priceType);
        // The ids and priceType go to the request as given, and the answer arrives as one
        // ProductInfoResult.
        req.setProductIds(productIds);
        iapClient.obtainProductInfo(req).addOnSuccessListener(callback::onSuccess).addOnFailureListener(callback::onFail);
    }
}
