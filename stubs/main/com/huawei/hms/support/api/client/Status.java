package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

/** Stand-in for HMS's Status (HMS is not served here): a status with nothing to resolve. */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("HMS Core is not available");
    }
}
