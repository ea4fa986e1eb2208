/*
 * Sets up a mixer and runs it, passing its progress and its finished flag to listeners set on this
 * class. setup(context) applies the voice volume, track volume and reverb from RecordingOptions,
 * and it hooks progress. startProcessing then saves the sync setting, updates the latency
 * adjustment, hands the stored delay to the mixer and starts the mix. The listener fields are read
 * only when a callback fires, so they may be set at any time before then.
 */
package com.beltavia.karaoke.recording.processing

import android.content.Context
import com.beltavia.karaoke.recording.latency.LatencyDelayManager
import com.beltavia.karaoke.recording.other.RecordingOptions
import com.beltavia.state.AppSettings
import io.invertase.firebase.app.ReactNativeFirebaseApp

class AudioMixManager {
    private val mixManager = MixManager(false)
    private var latencyDelayManager = LatencyDelayManager()
    private var onFinished : ((Boolean) -> Unit)? = null
    private var onProgress : ((Int) -> Unit)? = null

    fun cancel() {
        mixManager.cancel()
    }

    fun clean() {
        mixManager.clean()
    }

    fun setOnFinishListener(onFinished: ((Boolean) -> Unit)) {
        this.onFinished = onFinished
    }

    fun setOnProgressListener(onProgress: ((Int) -> Unit)) {
        this.onProgress = onProgress
    }

    fun setup(context: Context) {
        mixManager.setup(context)
        mixManager.setRecordingVolume(RecordingOptions.VOICE_VOLUME)
        mixManager.setSongVolume(RecordingOptions.TRACK_VOLUME)
        mixManager.applyEffect(RecordingOptions.REVERB)

        // This lambda reads onProgress when it runs, so a listener set after setup still gets
        // updates.
        mixManager.setProgressCallback { progress ->
            onProgress?.invoke(progress)
        }
    }

    fun startProcessing() {
        AppSettings.accessors.recordingSync.saveSynchronization(ReactNativeFirebaseApp.getApplicationContext())

        // The latency manager gets the key "video" when recording with the camera, and "audio"
        // otherwise.
        val key = if (RecordingOptions.WITH_CAMERA) "video" else "audio"
        latencyDelayManager.updateAdjustedValue(key)

        val syncDelay = AppSettings.accessors.recordingSync.value

        // If no sync value is stored, the mixer is synchronized with zero latency.
        mixManager.synchronize(syncDelay ?: 0)
        mixManager.startMixingAudioAndVideo { result ->
            onFinished?.invoke(result)
        }
    }
}
