/*
 * One asynchronous answer: onSuccess with the result, or onFail with the exception.
 */
package com.beltavia.plus.huawei_inapp;

public interface IapApiCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
