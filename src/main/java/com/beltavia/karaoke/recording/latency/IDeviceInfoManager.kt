/*
 * Supplies the DeviceInfo for this device through a single method.
 */
package com.beltavia.karaoke.recording.latency

interface IDeviceInfoManager {
    fun getDeviceInfo(): DeviceInfo
}
