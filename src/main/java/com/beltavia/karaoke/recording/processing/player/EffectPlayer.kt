/*
 * Controls a native audio engine that plays a soundtrack next to a processed voice recording and
 * applies reverb settings. Every method forwards to an external (JNI) function. The only
 * Kotlin-side state is latencyTripDelay. The constructor and synchronize set it, and load and
 * synchronize pass it to synchronizePlayers as the recording delay. prepare hands the fixed sample
 * rate and buffer size to the engine, and load takes both file paths and lengths from the
 * FileManager singleton.
 */
package com.beltavia.karaoke.recording.processing.player

import com.beltavia.karaoke.recording.other.FileManager
import com.beltavia.karaoke.recording.other.PlayerEffect
import com.beltavia.karaoke.recording.other.RecordingOptions

class EffectPlayer(
    private var latencyTripDelay: Int
) : IEffectPlayer {
    override fun applyEffect(effect: PlayerEffect) {
        when (effect) {
            is PlayerEffect.Reverb -> {
                // Reverb is the only effect handled; the enabled flag is sent first, and the six
                // numeric settings are forwarded even when that flag is false.
                audioEnableReverb(effect.enabled)
                audioSetReverbSettings(
                    dry = effect.dry,
                    wet = effect.wet,
                    width = effect.width,
                    damp = effect.damp,
                    room = effect.room,
                    predelay = effect.predelay
                )
            }
        }
    }

    override fun close() {
        audioClose()
    }

    override fun load() {
        // Re-sends the stored delay before loading, so a value from the constructor or an earlier
        // synchronize call applies to the new files; with 120 stored, this calls
        // synchronizePlayers(0, 120).
        synchronizePlayers(0, latencyTripDelay)
        audioLoadSoundtrackPlayer(
            FileManager.instance.soundtrackPath,
            FileManager.instance.soundtrackFileLength
        )
        audioLoadRecordingPlayer(
            FileManager.instance.getProcessingVoicePath(),
            FileManager.instance.getVoiceLength()
        )
    }

    override fun pause() {
        audioPausePlaying()
    }

    override fun play() {
        audioStartPlaying()
    }

    override fun prepare() {
        audioInitAudio(RecordingOptions.SAMPLE_RATE, RecordingOptions.BUFFER_SIZE)
    }

    override fun seek(pos: Double) {
        audioSeek(pos)
    }

    override fun setRecordingVolume(volume: Double) {
        audioSetRecordingVolume(volume)
    }

    override fun setSongVolume(volume: Double) {
        audioSetSongVolume(volume)
    }

    override fun stop() {
        audioStop()
    }

    override fun synchronize(latencyTripDelay: Int) {
        // Stored so that a later load repeats the same alignment.
        this.latencyTripDelay = latencyTripDelay
        synchronizePlayers(0, latencyTripDelay)
    }

    private external fun audioClose()
    private external fun audioEnableReverb(enable: Boolean)
    private external fun audioInitAudio(samplerate: Int, buffersize: Int)
    private external fun audioLoadRecordingPlayer(audioPath: String, audioLength: Int)
    private external fun audioLoadSongPlayerFromRes(audioPath: String, offset: Int, audioLength: Int)
    private external fun audioLoadSoundtrackPlayer(audioPath: String, audioLength: Int)
    private external fun audioPausePlaying()
    private external fun audioSeek(pos: Double)
    private external fun audioSetRecordingVolume(volume: Double)
    private external fun audioSetReverbSettings(
        dry: Double, wet: Double, width: Double, damp: Double,
        room: Double, predelay: Double
    )
    private external fun audioSetSongVolume(volume: Double)
    private external fun audioStartPlaying()
    private external fun audioStop()
    private external fun synchronizePlayers(delay: Int, recordingDelay: Int)
}
