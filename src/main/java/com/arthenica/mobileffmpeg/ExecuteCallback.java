package com.arthenica.mobileffmpeg;

/**
 * Receives the id returned by FFmpeg.executeAsync, so callers can match results to runs.
 */
public interface ExecuteCallback {

    void apply(long executionId, int returnCode);

}
