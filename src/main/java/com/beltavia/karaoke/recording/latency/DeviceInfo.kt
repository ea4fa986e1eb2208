/*
 * Holds device identity strings that latency requests send to the server.
 */
package com.beltavia.karaoke.recording.latency

data class DeviceInfo(
    val brand: String = "",
    val model: String = "",
    val androidVer: String = "",
    val buildId: String = "",
    val buildNum: String = "",
)
