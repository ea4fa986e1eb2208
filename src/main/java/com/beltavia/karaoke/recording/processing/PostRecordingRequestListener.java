/*
 * Hears how posting a recording goes: upload progress, the resulting Recording, an error result, a
 * request failure or a response that could not be parsed.
 */
package com.beltavia.karaoke.recording.processing;

import com.beltavia.karaoke.recording.other.Recording;

public interface PostRecordingRequestListener {
    void postRequestFinished(Recording recording);
    void postRequestFinishedWithError();
    void postRequestUploadProgressChange(int progress);
    void requestFailure();
    void responseParseException();
}
