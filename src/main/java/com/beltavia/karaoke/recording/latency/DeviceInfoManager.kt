/*
 * Reads the running device's brand, model, OS release and build identifiers from android.os.Build
 * into a DeviceInfo for latency requests.
 */
package com.beltavia.karaoke.recording.latency

import android.os.Build

class DeviceInfoManager : IDeviceInfoManager {
    override fun getDeviceInfo(): DeviceInfo {
        return DeviceInfo(
            brand = Build.BRAND,
            model = Build.MODEL,
            androidVer = Build.VERSION.RELEASE,
            buildId = Build.ID,
            buildNum = Build.VERSION.INCREMENTAL,
        )
    }
}
