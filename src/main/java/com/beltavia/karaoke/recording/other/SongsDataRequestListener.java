package com.beltavia.karaoke.recording.other;

import com.beltavia.common.ResponseHandleStatus;

/**
 * Hears the outcome of a song data request: the parsed data, another handled outcome, or a failure.
 */
public interface SongsDataRequestListener<T>
{
    void songsDataResponseHandled(T data);

    void customResponseHandled(ResponseHandleStatus status);

    void requestFailure();

    void responseParseException();
}
