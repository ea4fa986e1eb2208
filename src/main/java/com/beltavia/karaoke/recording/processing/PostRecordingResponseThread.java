/*
 * A Runnable that is handed the response text and the listener it reports to.
 */
package com.beltavia.karaoke.recording.processing;

public interface PostRecordingResponseThread extends Runnable {
    void setListener(PostRecordingRequestListener listener);
    void setResponse(String response);
}
