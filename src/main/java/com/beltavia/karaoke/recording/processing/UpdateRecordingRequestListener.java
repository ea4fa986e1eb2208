/*
 * Callbacks that report how a recording update request ended, with one method for each outcome.
 */
package com.beltavia.karaoke.recording.processing;

public interface UpdateRecordingRequestListener {
    void updateRecordingRequestFinished();
    void updateRecordingRequestFinishedWithError();
    void requestFailure();
    void responseParseException();
}
