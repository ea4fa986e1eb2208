package com.arthenica.mobileffmpeg;

/**
 * Receives the id returned by c_2.c, so callers can match results to runs.
 */
public interface b_2 {

    void apply(long executionId, int returnCode);

}
