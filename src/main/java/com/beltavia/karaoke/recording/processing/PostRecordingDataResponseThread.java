/*
 * Parses a server response held as a string into a Recording and reports the result to a listener
 * when run; both setters must be called before run.
 */
package com.beltavia.karaoke.recording.processing;

import android.util.Log;

import com.beltavia.karaoke.recording.other.Recording;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRecordingDataResponseThread implements PostRecordingResponseThread {
    public PostRecordingRequestListener listener;
    public String response;
    private static final String TAG = "RecordingResponseTh";

    public void run() {
        try {
            // Only a response that is not JSON, or one with no "data" object, reaches the catch,
            // since RecordingFactory absorbs missing fields itself.
            JSONObject recordingObject = new JSONObject(response).getJSONObject("data");
            Recording recording = RecordingFactory.create(recordingObject);
            listener.postRequestFinished(recording);
            listener.postRequestUploadProgressChange(100);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
            listener.responseParseException();
        }
    }

    public void setListener(PostRecordingRequestListener listener) {
        this.listener = listener;
    }

    public void setResponse(String response) {
        this.response = response;
    }

}
