// Stand-in for Huawei In-App Purchases (see com.huawei.hms.iap.Iap): never produced, since the request fails.
package com.huawei.hms.iap.entity;

import android.app.Activity;

public class StartIapActivityResult {

    public void startActivity(Activity activity) {
    }
}
