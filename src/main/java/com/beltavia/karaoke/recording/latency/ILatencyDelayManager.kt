package com.beltavia.karaoke.recording.latency

/**
 * Callers may pass a null callback to askDevice to send the request without reading the result.
 */
interface ILatencyDelayManager {
    // Asks the server for a suggested latency value for this device
    fun askDevice(response: ((Int) -> Unit)?)
    fun updateAdjustedValue(type: String)
}
