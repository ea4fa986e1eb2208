/*
 * Contract for a mixer: it takes volumes, an effect and a latency, then mixes asynchronously and
 * reports integer progress and a success flag.
 */
package com.beltavia.karaoke.recording.processing

import com.beltavia.karaoke.recording.other.PlayerEffect

interface IMixManager {
    fun applyEffect(effect: PlayerEffect)
    fun cancel()
    fun clean()
    fun isValid(): Boolean
    fun setProgressCallback(progress: (progress: Int) -> Unit)
    fun setRecordingVolume(volume: Double)
    fun setSongVolume(volume: Double)
    fun startMixingAudioAndVideo(finished: (Boolean) -> Unit)
    fun synchronize(latency: Int)
}
