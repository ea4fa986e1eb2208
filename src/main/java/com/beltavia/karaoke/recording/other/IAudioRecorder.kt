package com.beltavia.karaoke.recording.other

interface IAudioRecorder {
    fun close()
    fun enableHeadphonesPlayback(enabled: Boolean)
    fun loadSoundtrack()
    fun onBackground()
    fun onForeground()
    fun prepare()
    fun setOnProgress(callback: (p:Int) -> Unit)
    /**
     * The callback's ok flag separates a successful finish from a failed one.
     */
    fun setOnRecordingFinished(callback: (ok: Boolean) -> Unit)
    fun setupCompressor(compressor: PlayerEffect.Compressor)
    fun startRecordingAndPlaying(): Boolean
    fun stopRecordingAndPlaying()
}
