package com.arthenica.mobileffmpeg;

/**
 * It has a single abstract method, so a lambda can implement it.
 */
public interface LogCallback {

    void apply(LogMessage message);

}
