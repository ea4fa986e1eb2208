/*
 * Contract for an audio recorder: lifecycle hooks, soundtrack loading, compressor setup, nullable
 * progress and finish callbacks, and a start call that reports success.
 */
package com.beltavia.karaoke.recording.other

interface IAudioRecorder {
    fun close()
    fun enableHeadphonesPlayback(enabled: Boolean)
    fun loadSoundtrack()
    fun onBackground()
    fun onForeground()
    fun prepare()
    fun setOnProgress(callback: ((Double) -> Unit)?)
    fun setOnRecordingFinished(callback: ((Int) -> Unit)?)
    fun setupCompressor(compressor: PlayerEffect.Compressor)
    fun startRecordingAndPlaying(): Boolean
    fun stopRecordingAndPlaying()
}
