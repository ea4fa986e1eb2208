package com.huawei.hmf.tasks;

/**
 * Stand-in for Huawei's Task (HMS is not served here): a task that has already failed, since
 * without HMS Core no IAP request can succeed.
 */
public class Task<TResult> {
    private final Exception exception;

    public Task(Exception exception) {
        this.exception = exception;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        listener.onFailure(exception);
        return this;
    }
}
