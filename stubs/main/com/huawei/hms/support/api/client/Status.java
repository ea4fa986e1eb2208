// Stand-in for HMS Core's Status (see com.huawei.hms.iap.Iap): there is no payment screen to resolve to.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

public class Status {

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("HMS Core is not available");
    }
}
