package com.beltavia.common;

public interface ControllableRequest {
    void cancelRequest();
    void cancelRequest(String tag);
    Boolean isRequestRunning();
}
