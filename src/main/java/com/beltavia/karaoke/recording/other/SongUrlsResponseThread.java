/*
 * Refreshes the URLs of the current song from a server response. setResponse and setListener must
 * be called before run. run decodes the "data" string, parses it as JSON, builds the URL list with
 * PlayerSongFactory.createUrls and stores it on the song held by the shared PlayerModel singleton,
 * then reports LINKS_REFRESHED to the listener.
 */
package com.beltavia.karaoke.recording.other;

import android.util.Log;

import com.beltavia.common.PlayerModel;
import com.beltavia.common.PlayerSongFactory;
import com.beltavia.common.ResponseHandleStatus;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SongUrlsResponseThread implements SongsResponseThread {

    private static final String TAG = "SongUrlsResponseTh";

    public JSONObject response;

    public SongsDataRequestListener listener;

    public SongUrlsResponseThread() {
    }

    @Override
    public void run() {
        try {
            String data = response.getString("data");
            String responseData = EncryptUtil.decryptXORString(data);
            JSONObject responseObject = new JSONObject(responseData);
            // Requires PlayerModel to already hold song recording data with a song. The URLs are
            // stored before the listener is notified, so a listener that reads them sees the new
            // list.
            PlayerModel.getInstance().getSongRecordingData().getSong().setSongUrls(PlayerSongFactory.createUrls(responseObject));
            listener.customResponseHandled(ResponseHandleStatus.LINKS_REFRESHED);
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
