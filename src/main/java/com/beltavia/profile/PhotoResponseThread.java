/*
 * Turns one server response string into exactly one listener callback. setListener and setResponse
 * must both be called before run. On success, the URL at data.url is passed on. On error, the
 * listener learns whether a save_error key was present, and any JSON failure is reported as a
 * parse exception.
 */
package com.beltavia.profile;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoResponseThread implements IPhotoResponseThread {

    private String response;
    private boolean error;
    private UpdatePhotoResponseListener listener;

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (error) {
                // A top-level save_error skips the lookup of data; otherwise a missing data object
                // throws and ends in responseParseException.
                if (jsonObject.has("save_error") || jsonObject.getJSONObject("data").has("save_error")) {
                    listener.photoUploadFailed(true);
                } else {
                    listener.photoUploadFailed(false);
                }
                return;
            } else {
                String url = jsonObject.getJSONObject("data").getString("url");
                listener.photoUpdated(url);
                return;
            }

        } catch (JSONException jsonException) {
            listener.responseParseException();
        }
    }

    @Override
    public void setListener(UpdatePhotoResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void setResponse(String response, boolean error) {
        this.response = response;
        this.error = error;
    }
}
