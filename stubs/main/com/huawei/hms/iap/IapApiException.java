// Stand-in for Huawei In-App Purchases (see Iap).
package com.huawei.hms.iap;

public class IapApiException extends Exception {

    private final int statusCode;

    public IapApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
