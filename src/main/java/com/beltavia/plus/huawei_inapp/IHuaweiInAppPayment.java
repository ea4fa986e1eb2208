/*
 * Huawei in-app payment operations set up with a context through init. Buying, checking for a
 * subscription and loading products each answer asynchronously through an IapApiCallback.
 * handleActivityResult lets the activity pass payment-screen results back.
 */
package com.beltavia.plus.huawei_inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hms.iap.entity.ProductInfo;
import com.beltavia.plus.PurchaseInfo;

public interface IHuaweiInAppPayment {
    void init(Context context);

    void buyProduct(Activity activity, IapApiCallback<PurchaseInfo> callback);

    void checkIfHasSubscription(IapApiCallback<Boolean> callback);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void loadProducts(IapApiCallback<ProductInfo> callback);
}
