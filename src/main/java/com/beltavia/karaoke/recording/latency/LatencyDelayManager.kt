/*
 * Fetches a server-suggested recording latency for this device, and later reports the user's
 * adjusted value when it differs. askDevice stores the suggestion in the shared
 * SUGGESTED_DEVICE_LATENCY. updateAdjustedValue compares the saved recording sync value against
 * it, so askDevice's result should arrive first, or the comparison is made against 100.
 */
package com.beltavia.karaoke.recording.latency

import com.beltavia.state.AppSettings

class LatencyDelayManager: ILatencyDelayManager {

    /**
     * These are mutable so that another implementation can be assigned before use.
     */
    var latencyService: INetworkService = LatencyTripService()
    var deviceInfoManager: IDeviceInfoManager = DeviceInfoManager()
    var latencyAdjustService: INetworkService = LatencyAdjustService()

    override fun askDevice(response: ((Int) -> Unit)?) {
        val deviceInfo  = deviceInfoManager.getDeviceInfo()
        val request = LatencyTripService.LatencyTripRequest(deviceInfo)
        latencyService.setRequest(request)

        latencyService.makeRequest { success, entity ->
            if (success) {
                // A missing value becomes 0, which is both stored and passed to the caller.
                SUGGESTED_DEVICE_LATENCY =  (entity as LatencyDeviceEntity).value ?: 0
                response?.invoke(SUGGESTED_DEVICE_LATENCY)
            } else {
                // On failure the caller gets 100, but the stored suggestion is left unchanged.
                response?.invoke(DEFAULT_DELAY)
            }
        }
    }

    override fun updateAdjustedValue(type: String) {
        val finalValue = AppSettings.accessors.recordingSync.value ?: 0
        // For example, with a suggestion of 100, a saved 100 sends nothing, while a saved 120
        // reports 120 against 100.
        if (finalValue != SUGGESTED_DEVICE_LATENCY) {
            val deviceInfo = deviceInfoManager.getDeviceInfo()
            val request = LatencyAdjustService.LatencyAdjustRequest(
                deviceInfo,
                SUGGESTED_DEVICE_LATENCY,
                finalValue,
                type
            )
            latencyAdjustService.setRequest(request)

            latencyAdjustService.makeRequest { _, _ ->}
        }
    }

    companion object {
        val DEFAULT_DELAY = 100
        var SUGGESTED_DEVICE_LATENCY = DEFAULT_DELAY
    }
}
