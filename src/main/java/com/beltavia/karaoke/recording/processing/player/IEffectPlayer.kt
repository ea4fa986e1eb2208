package com.beltavia.karaoke.recording.processing.player

import com.beltavia.karaoke.recording.other.PlayerEffect

/**
 * Playback side of the native audio engine: the take and the soundtrack played together, with
 * volumes, reverb and the sync delay.
 */
interface IEffectPlayer {
    fun applyEffect(effect: PlayerEffect)

    fun close()

    fun load()

    fun pause()

    fun play()

    fun prepare()

    fun seek(pos: Double)

    fun setRecordingVolume(volume: Double)

    fun setSongVolume(volume: Double)

    fun stop()

    fun synchronize(latencyTripDelay: Int)
}
