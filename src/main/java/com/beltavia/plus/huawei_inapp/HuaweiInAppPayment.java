/*
 * Runs a monthly subscription through the HMS in-app purchase client: it loads product details,
 * starts a purchase, checks for an active subscription and turns the purchase screen's result into
 * a callback. init must be called first, because the clients for buying, checking and loading are
 * built from the stored context. buyProduct saves the activity and callback, requests a purchase
 * intent and launches it with request code 4002. The host activity must then forward its activity
 * result to handleActivityResult, which parses it, verifies the signature with CipherUtil and
 * hands a PurchaseInfo or null to the saved callback.
 */
package com.beltavia.plus.huawei_inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.beltavia.plus.PurchaseInfo;
import com.beltavia.state.AppSettings;

import java.util.Arrays;
import java.util.List;

public class HuaweiInAppPayment implements IHuaweiInAppPayment {

    private static final String TAG = "HuaweiInApp";
    /**
     * loadProducts queries both IDs, but only the entry chosen for SUBSCRIPTION_PRODUCT is ever
     * passed on.
     */
    private static final String[] SUBSCRIPTION_PRODUCTS = {"ising.plus.month", "ising.plus.month.test"};
    /**
     * The accessor's return value is used as an index into SUBSCRIPTION_PRODUCTS, once, when the
     * class loads. Any value other than 0 or 1 makes class initialisation throw.
     */
    public static final String SUBSCRIPTION_PRODUCT = SUBSCRIPTION_PRODUCTS[AppSettings.accessors.getUserEmail()];

    private Context context;
    private Activity activity;
    /**
     * buyProduct sets this and handleActivityResult reads it later. A second buyProduct call
     * replaces it, so only the most recent caller receives the result.
     */
    private IapApiCallback<PurchaseInfo> buyCallback;

    @Override
    public void buyProduct(Activity activity, IapApiCallback<PurchaseInfo> callback) {
        // The activity is kept because handleActivityResult later builds its client from it.
        this.activity = activity;
        this.buyCallback = callback;
        IapClient iapClient = Iap.getIapClient(context);
        IapRequestHelper.createPurchaseIntent(iapClient, SUBSCRIPTION_PRODUCT,
                IapClient.PriceType.IN_APP_SUBSCRIPTION, new IapApiCallback<PurchaseIntentResult>() {
                    @Override
                    public void onFail(Exception e) {
                        // On failure the buy callback is not invoked, so the caller receives no
                        // result for this attempt.
                        Log.e(TAG, "GetBuyIntentResult is null");
                    }

                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // A null result also ends the flow without invoking the buy callback.
                        if (result == null) {
                            Log.e(TAG, "GetBuyIntentResult is null");
                            return;
                        }
                        // 4002 is the request code checked in handleActivityResult
                        IapRequestHelper.startResolutionForResult(activity, result.getStatus(), 4002);
                    }
                });
    }

    @Override
    public void checkIfHasSubscription(IapApiCallback<Boolean> callback) {
        IapClient iapClient = Iap.getIapClient(context);
        // This queries the subscription records the account already owns. The null argument
        // appears to be the continuation token expected by IapRequestHelper.
        IapRequestHelper.obtainOwnedPurchaseRecord(iapClient, IapClient.PriceType.IN_APP_SUBSCRIPTION, null,
                new IapApiCallback<OwnedPurchasesResult>() {
                    @Override
                    public void onFail(Exception e) {
                        // A failed query is reported as false, so callers cannot tell "no
                        // subscription" apart from "query failed".
                        callback.onSuccess(Boolean.FALSE);
                    }

                    @Override
                    public void onSuccess(OwnedPurchasesResult result) {
                        // SubscriptionUtils decides from the owned records whether
                        // SUBSCRIPTION_PRODUCT should be served, and that answer is passed
                        // straight through.
                        if (SubscriptionUtils.shouldOfferService(result, SUBSCRIPTION_PRODUCT)) {
                            callback.onSuccess(Boolean.TRUE);
                        } else {
                            callback.onSuccess(Boolean.FALSE);
                        }
                    }
                });
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The method returns true for request code 4002 whatever the outcome, which marks the
        // result as handled. Any other code returns false and changes nothing.
        if (requestCode == 4002) {
            if (resultCode == Activity.RESULT_OK) {
                // This uses the activity saved by buyProduct, so it depends on buyProduct having
                // run first.
                IapClient iapClient = Iap.getIapClient(activity);
                PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
                int purchaseResult = SubscriptionUtils.getPurchaseResult(purchaseResultInfo);
                // A purchase result of 0 is treated as completed, and only then is the payload's
                // signature checked.
                if (purchaseResult == 0) {
                    if (buyCallback != null) {
                        String purchaseData = purchaseResultInfo.getInAppPurchaseData();
                        String purchaseSignature = purchaseResultInfo.getInAppDataSignature();
                        // The purchase is accepted only if the signed data verifies against the
                        // configured key. A failed check reports null, the same as a failed
                        // purchase.
                        if (CipherUtil.doCheck(purchaseData, purchaseSignature, CipherUtil.getPublicKey())) {
                            buyCallback.onSuccess(new PurchaseInfo(purchaseData, purchaseSignature));
                        } else {
                            Log.e(TAG, "Purchase data signature check failed");
                            buyCallback.onSuccess(null);
                        }
                    }
                } else if (60000 != purchaseResult) {
                    // 60000: order canceled by the user
                    if (buyCallback != null) {
                        // This runs for any nonzero result other than 60000. For 60000 the
                        // callback is not invoked at all.
                        buyCallback.onSuccess(null);
                    }
                }
            } else {
                // A result other than RESULT_OK, such as the user backing out, reports null.
                if (buyCallback != null) {
                    buyCallback.onSuccess(null);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void init(Context context) {
        // Buying, checking and loading each build their IapClient from this context, so it must be
        // set before any of them runs.
        this.context = context;
    }

    @Override
    public void loadProducts(IapApiCallback<ProductInfo> callback) {
        IapClient iapClient = Iap.getIapClient(context);
        IapRequestHelper.obtainProductInfo(iapClient, Arrays.asList(SUBSCRIPTION_PRODUCTS),
                IapClient.PriceType.IN_APP_SUBSCRIPTION, new IapApiCallback<ProductInfoResult>() {
                    @Override
                    public void onFail(Exception e) {
                        Log.e(TAG, e.getMessage());
                        // The cast requires the failure to be an IapApiException. The status code
                        // only selects which message is logged.
                        switch (((IapApiException) e).getStatusCode()) {
                            case 60000:
                                Log.e(TAG, "Order has been canceled!");
                                break;
                            case 60001:
                                Log.e(TAG, "Order state param error!");
                                break;
                            case 60005:
                                Log.e(TAG, "Order state net error!");
                                break;
                            case 60020:
                                Log.e(TAG, "Order vr uninstall error!");
                                break;
                            case 60050:
                                Log.e(TAG, "Not logged in!");
                                break;
                            case 60051:
                                Log.e(TAG, "Product already owned error!");
                                break;
                            case 60052:
                                Log.e(TAG, "Product not owned error!");
                                break;
                            case 60053:
                                Log.e(TAG, "Product consumed error!");
                                break;
                            case 60054:
                                Log.e(TAG, "Order account area not supported error!");
                                break;
                            case 60055:
                                Log.e(TAG, "User does not agree the agreement");
                                break;
                            default:
                                Log.e(TAG, "Order unknown error!");
                                break;
                        }
                        // After logging, a short toast is shown on the stored context and the
                        // callback receives null, so callers must handle a null product.
                        Toast.makeText(HuaweiInAppPayment.this.context, "InApp error: " + ((IapApiException) e).getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        callback.onSuccess(null);
                    }

                    @Override
                    public void onSuccess(ProductInfoResult result) {
                        if (result == null) {
                            Log.e(TAG, "ProductInfoResult is null");
                            // A null result returns without invoking the callback.
                            return;
                        }
                        List<ProductInfo> productList = result.getProductInfoList();
                        // If no entry matches SUBSCRIPTION_PRODUCT, the callback is never invoked.
                        // If two entries share that ID, it is invoked twice.
                        for (ProductInfo product : productList) {
                            if (product.getProductId().equals(SUBSCRIPTION_PRODUCT)){
                                callback.onSuccess(product);
                            }
                        }
                    }
                });
    }
}
