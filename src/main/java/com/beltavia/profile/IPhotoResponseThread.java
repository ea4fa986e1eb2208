package com.beltavia.profile;

/**
 * Reads a photo upload's answer and reports it to the listener when run.
 */
public interface IPhotoResponseThread extends Runnable {
    void setListener(UpdatePhotoResponseListener listener);

    void setResponse(String response, boolean error);
}
