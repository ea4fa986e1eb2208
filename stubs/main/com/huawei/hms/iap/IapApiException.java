package com.huawei.hms.iap;

/** Stand-in for Huawei IAP's exception (HMS is not served here). */
public class IapApiException extends Exception {
    private final int statusCode;

    public IapApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
