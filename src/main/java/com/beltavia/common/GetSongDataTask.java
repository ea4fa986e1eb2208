/*
 * Fetches one song's data over HTTP for a song id and reports the outcome to a
 * SongDataRequestListener. sendRequest is reached through the base class's execute. It builds the
 * endpoint URL from the id and the API key and queues a GET tagged with the task. The Volley
 * callbacks then either turn the reply into a PlayerSong or report an error. isDuringRequest tells
 * callers whether a reply is still awaited.
 */
package com.beltavia.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.beltavia.karaoke.recording.other.EncryptUtil;
import com.beltavia.state.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class GetSongDataTask extends HttpRequestTask {

    // region Constants

    private static final String TAG = "GetSongsTask";

    // endregion

    // region Members

    public boolean isDuringRequest = false;

    private SongDataRequestListener    listener;
    private String                     songId;
    /**
     * Holds the request built by the latest sendRequest; each new send replaces it.
     */
    private ISingJsonObjectRequest     request;

    // endregion

    // region Constructors

    public GetSongDataTask(Context context, String songIdentifier, SongDataRequestListener requestListener){
        super(context);
        listener = requestListener;
        songId   = songIdentifier;
    }

    // endregion

    // region Overrides

    @Override
    protected void sendRequest() {
        // Sets requestRunning through the base class; only cancelRequest clears that flag, so the
        // next execute cancels this task's request before sending again.
        super.sendRequest();

        String startRequestUrl = EndpointBuilder.getSongDataUrl(
                songId,
                AppSettings.accessors.getApiKey()
        );

        // Runs when the server answers with JSON. The 'data' string is passed through
        // EncryptUtil.decryptXORString, the result is parsed as JSON, and its 'song' object is
        // handed to PlayerSongFactory.
        Response.Listener<JSONObject> responseListener = response -> {
            isDuringRequest = false;

            try {
                JSONObject jsonSong = new JSONObject(EncryptUtil.decryptXORString(response.getString("data")))
                        .getJSONObject("song");

                PlayerSong song = PlayerSongFactory.create(jsonSong);
                listener.songDataLoaded(song);
            } catch (JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
                // A missing 'data' or 'song' key, text that is not JSON, or an encoding failure
                // all end here, and the listener gets the raw reply text instead of a song.
                listener.songDataLoadError(response.toString());
            }


        };

        // Network failures, HTTP error statuses and timeouts arrive here, and the listener gets
        // the error's text.
        Response.ErrorListener errorResponseListener = error -> {
            isDuringRequest = false;
            listener.songDataLoadError(error.toString());
        };

        // A null JSON body means the GET is sent without a body.
        request = new ISingJsonObjectRequest(
                mContext,
                Request.Method.GET,
                startRequestUrl,
                null,
                responseListener,
                errorResponseListener
        );

        // Tagging with the task object lets HttpRequestTask.cancelRequest() pick out this request
        // from the queue.
        request.setTag(this);
        queue.add(request);

        // Set after queuing; each listener clears it when a reply or error arrives.
        isDuringRequest = true;
    }

    // endregion
}
