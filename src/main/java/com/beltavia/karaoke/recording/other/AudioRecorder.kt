/*
 * Wraps a native audio engine that plays the soundtrack while recording the voice, exposing it
 * through IAudioRecorder. prepare initializes the engine with paths from FileManager and starts a
 * one-second polling timer. When the engine reports it is no longer recording, the timer calls
 * stopRecordingAndPlaying, which hands the stored start delay to the finish callback. The progress
 * callback receives the engine's current time on each tick.
 */
package com.beltavia.karaoke.recording.other

import com.beltavia.karaoke.recording.startCoroutineTimer
import kotlinx.coroutines.Job

class AudioRecorder : IAudioRecorder {
    companion object {
        /**
         * Runs when the class is first initialized, so the native library is loaded before any
         * external method can be called.
         */
        init {
            System.loadLibrary("Audio")
        }
    }

    /**
     * Holds the last value returned by the native start call, or 0 before any start, and is what
     * the finish callback receives.
     */
    private var startDelay: Int = 0
    private var timerJob: Job? = null
    private var onProgress: ((Double) -> Unit)? = null
    private var finishedRecording: ((Int) -> Unit)? = null

    override fun close() {
        this.timerJob?.cancel()
        this.audioClose()
    }

    override fun enableHeadphonesPlayback(enabled: Boolean) {
        this.audioEnableHeadphones(enabled)
    }

    override fun loadSoundtrack() {
        this.audioLoadSoundtrack(
            FileManager.instance.soundtrackPath,
            FileManager.instance.soundtrackFileLength
        )
    }

    override fun onBackground() {
        this.audioOnBackground()
    }

    override fun onForeground() {
        this.audioOnForeground()
    }

    override fun prepare() {
        audioInitAudio(
            RecordingOptions.SAMPLE_RATE,
            RecordingOptions.BUFFER_SIZE,
            FileManager.instance.tempPath,
            FileManager.instance.recordingVoicePath
        )

        // Ticks at once and then each second; onProgress is still invoked on the tick that stopped
        // the recording.
        this.timerJob = startCoroutineTimer(delayMillis = 0, repeatMillis = 1000) {
            val stillRecording = audioRecorderUpdate()
            if (!stillRecording) {
                stopRecordingAndPlaying()
            }
            this.onProgress?.invoke(audioCurrentTime())
        }
    }

    override fun setOnProgress(callback: ((Double) -> Unit)?) {
        this.onProgress = callback
    }

    override fun setOnRecordingFinished(callback: ((Int) -> Unit)?) {
        this.finishedRecording = callback
    }

    override fun setupCompressor(compressor: PlayerEffect.Compressor) {
        audioSetupCompressor(
            compressor.inputGain,
            compressor.outputGain,
            compressor.wet,
            compressor.ratio,
            compressor.hpCutOffHz,
            compressor.thresholdDb
        )
    }

    override fun startRecordingAndPlaying(): Boolean {
        // The native call returns -1 when recording could not start, and that value still replaces
        // startDelay.
        this.startDelay = audioStartRecordingAndPlaying()
        return this.startDelay != -1
    }

    override fun stopRecordingAndPlaying() {
        this.audioStopRecordingAndPlaying()
        // Fires on every stop, whether the timer or a caller triggered it, and before the timer is
        // cancelled.
        this.finishedRecording?.invoke(startDelay)
        this.timerJob?.cancel()
    }


    private external fun audioClose()

    private external fun audioCurrentTime(): Double

    private external fun audioEnableHeadphones(enabled: Boolean)

    private external fun audioInitAudio(
        samplerate: Int,
        buffersize: Int,
        tempPath: String,
        destPath: String,
    )

    private external fun audioLoadPlayerFromRes(audioPath: String, offset: Int, audioLength: Int)

    private external fun audioLoadSoundtrack(path: String, audioLength: Int)

    private external fun audioOnBackground()

    private external fun audioOnForeground()

    private external fun audioRecorderUpdate(): Boolean

    private external fun audioSetupCompressor(
        inputGain: Int,
        outputGain: Int,
        wet: Double,
        ratio: Int,
        hpCutOffHz: Int,
        thresholdDb: Int,
    )

    private external fun audioStartRecordingAndPlaying(): Int

    private external fun audioStopRecordingAndPlaying()

}
