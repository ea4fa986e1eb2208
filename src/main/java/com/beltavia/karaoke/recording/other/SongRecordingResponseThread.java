/*
 * Turns a server response into a SongRecording and hands it to a listener. The caller must call
 * setResponse and setListener before run, since run reads both fields. run decodes the "data"
 * string with EncryptUtil.decryptXORString, parses the result as JSON and builds the object with
 * SongRecordingFactory.
 */
package com.beltavia.karaoke.recording.other;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SongRecordingResponseThread implements SongsResponseThread {

    private static final String TAG = "SongRecordingResponseTh";

    public JSONObject response;

    public SongsDataRequestListener listener;

    public SongRecordingResponseThread() {
    }

    @Override
    public void run() {
        try {
            String responseData = EncryptUtil.decryptXORString(response.getString("data"));
            JSONObject responseObject = new JSONObject(responseData);
            SongRecording songRecording = SongRecordingFactory.create(responseObject);
            listener.songsDataResponseHandled(songRecording);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void setListener(SongsDataRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void setResponse(JSONObject response) {
        this.response = response;
    }
}
