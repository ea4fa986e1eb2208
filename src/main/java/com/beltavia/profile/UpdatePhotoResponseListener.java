package com.beltavia.profile;

public interface UpdatePhotoResponseListener {
    void photoUpdated(String url);

    /**
     * saveError is true when the server answered save_error, i.e. it took the upload but could not
     * save it as a photo.
     */
    void photoUploadFailed(boolean saveError);

    void responseParseException();

    void requestFailure();
}
