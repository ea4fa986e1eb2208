/*
 * Drives an AudioRecorder through a recording session and reports its lifecycle to a
 * SoundPlayerListener. setup must run before startRecordingAndPlaying, because it prepares the
 * engine and installs the finish and progress callbacks. Two flags shape the outcome.
 * recordingActive gates start, pause, resume and progress. isCanceled decides whether a finish
 * stores MixOptions.START_DELAY and notifies the listener. Native start and stop calls go through
 * a Default-dispatcher scope, except in onStop.
 */
package com.beltavia.karaoke.recording.other

import android.content.Context
import com.beltavia.common.PlayerModel
import com.beltavia.R
import com.beltavia.karaoke.recording.latency.LatencyDelayManager
import com.beltavia.state.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudioRecordingManager(val context: Context) {
    private var listener: SoundPlayerListener? = null
    private var recordingActive = false
    private var isCanceled = false
    private val audioRecorder = AudioRecorder()
    private val scope = CoroutineScope(Dispatchers.Default)

    val isRecording: Boolean
        get() {
            return recordingActive
        }

    //latency

    private var latencyDelayManager = LatencyDelayManager()

    /**
     * Copies the current output device's product name and the Bluetooth and wired connection
     * states into AppSettings; the name fields are left unchanged when no device info is present.
     */
    private fun setupAudioDeviceInfo(context: Context) {
        val playerModel = PlayerModel.getInstance()
        val deviceInfo = playerModel.getDeviceInfo(context)
        val isBluetoothConnected = playerModel.isConnectedDeviceBluetooth(context)
        val isWiredConnected = playerModel.isConnectedDeviceWired(context)

        if (deviceInfo != null && deviceInfo.isPresent) {
            val productName = deviceInfo.get().productName
            deviceInfo.get().id
            AppSettings.accessors.headphonesName = productName.toString()
            AppSettings.accessors.headphonesId = productName.toString()
        }

        AppSettings.accessors.isBluetoothConnected = isBluetoothConnected
        AppSettings.accessors.isWiredConnected = isWiredConnected
    }


    /**
     * A valid saved sync value is applied first, then the value from the latency device query is
     * applied over it. That value is saved only when no valid saved value existed.
     */
    fun setupAudioLatency(context: Context) {
        this.setupAudioDeviceInfo(context)

        AppSettings.accessors.recordingSync.hasSavedValue(context) { isDeviceValid ->
            if (isDeviceValid) {
                AppSettings.accessors.recordingSync.applySavedValue(context)
            }

            latencyDelayManager.askDevice { value ->
                AppSettings.accessors.recordingSync.applyValue(value)

                if (!isDeviceValid) {
                    AppSettings.accessors.recordingSync.saveSynchronization(context)
                }
            }
        }
    }

    fun cancelRecording() {
        // Set even when nothing is active, so a finish callback arriving later is not reported.
        isCanceled = true
        if (recordingActive) {
            recordingActive = false
            scope.launch {
                audioRecorder.stopRecordingAndPlaying()
            }
        }
    }

    fun loadSoundtrack() {
        audioRecorder.loadSoundtrack()
    }

    fun onPause() {
        if (recordingActive)
            audioRecorder.onBackground()
    }

    fun onResume() {
        if (recordingActive)
            audioRecorder.onForeground()
    }

    /**
     * Stops synchronously rather than through scope, so the engine has stopped before close runs;
     * close runs whether or not a recording was active.
     */
    fun onStop() {
        if (recordingActive) {
            recordingActive = false
            isCanceled = true
            audioRecorder.stopRecordingAndPlaying()
        }
        audioRecorder.close()
    }

    fun setListener(listener: SoundPlayerListener) {
        this.listener = listener
    }

    fun setup() {
        audioRecorder.prepare()
        audioRecorder.setOnRecordingFinished { startDelay ->
            recordingActive = false
            if (!isCanceled) {
                MixOptions.START_DELAY = startDelay
                // The listener gets playbackFinished and then playbackComplete, in that order, on
                // a new Default-dispatcher coroutine.
                CoroutineScope(Dispatchers.Default).launch {
                    listener?.playbackFinished()
                    listener?.playbackComplete()
                }
            }
        }
        audioRecorder.setOnProgress { progress ->
            if (isRecording)
                // Engine time is truncated, so 12.7 becomes 12.
                listener?.playbackProgress(progress.toLong(), 0)
        }

        val compressor = PlayerEffect.Compressor(
            24,
            0,
            1.0,
            2,
            1,
            -30
        )
        audioRecorder.setupCompressor(compressor)
    }

    fun startRecordingAndPlaying() {
        // The flags are set before the VIDEO_DELAY wait, so isRecording is already true while
        // waiting; a stop or cancel during the wait clears it, and nothing starts.
        recordingActive = true
        isCanceled = false
        scope.launch {
            delay(MixOptions.VIDEO_DELAY.toLong())
            if (!recordingActive) return@launch
            val recordingStarted = audioRecorder.startRecordingAndPlaying()
            // A failed start goes through cancelRecording, so the resulting finish callback skips
            // START_DELAY and the completion calls, and only the error is reported.
            if (!recordingStarted) {
                cancelRecording()
                val error = context.resources
                    .getString(R.string.recording_mic_interruption_error)
                listener?.playbackError(error, true)
            } else {
                listener?.playbackStarted()
            }
        }
    }

    /**
     * Unlike cancelRecording, this leaves isCanceled false, so the finish callback stores
     * START_DELAY and reports completion.
     */
    fun stopRecordingAndPlaying() {
        if (recordingActive) {
            recordingActive = false
            scope.launch {
                audioRecorder.stopRecordingAndPlaying()
            }
        }
    }

}
