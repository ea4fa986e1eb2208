package com.beltavia.karaoke.recording.other;

import org.json.JSONObject;

/**
 * Handles one server response and tells the listener the outcome.
 */
public interface SongsResponseThread extends Runnable
{
    void setListener(SongsDataRequestListener listener);

    void setResponse(JSONObject response);
}
