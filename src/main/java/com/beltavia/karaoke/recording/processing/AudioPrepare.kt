/*
 * Normalizes the recorded voice in up to two FFmpeg passes. The first pass runs volumedetect, and
 * a log callback reads its max_volume into currentMaxVolume. That field is the state shared
 * between the log callback and the completion handler. If the peak is below 0 dB, a second pass
 * applies a gain equal to the negated peak and writes the result to the normalized path.
 * IS_VOICE_NORMALIZED is set true only when that second pass succeeds.
 */
package com.beltavia.karaoke.recording.processing

import android.content.Context
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.beltavia.karaoke.recording.other.FileManager
import com.beltavia.karaoke.recording.other.RecordingOptions

class AudioPrepare(val context: Context) {
    interface Listener {
        fun didPrepare(success: Boolean)
    }

    private var currentMaxVolume: Double = 0.0

    private fun executeFFmpegCommands(cmd: String, finished: (Boolean) -> Unit) {

        // Reads the detected max volume from the FFmpeg log output
        Config.enableLogCallback { message ->
            val pattern = "max_volume:\\s(\\S*)\\s"
            val regex = pattern.toRegex()
            val output = message.text

            var result: MatchResult? = null
            regex.find(output)?.let { group ->
                result = group
            }

            result?.let {
                if (it.groups.size > 1) {
                    it.groups[1]?.let {
                        try {
                            val volume: Double = it.value.toDouble()
                            currentMaxVolume = volume
                        } catch (ignored: NumberFormatException) {
                        }
                    }
                }
            }
        }

        // A cancelled run never calls finished, so no result is delivered in that case.
        FFmpeg.executeAsync(cmd) { executionId, returnCode -> if (returnCode != Config.RETURN_CODE_CANCEL) finished(returnCode == Config.RETURN_CODE_SUCCESS) }
    }

    private fun normalize(listener: Listener?) {
        // Negating the peak gives the gain: a peak of -6.2 dB becomes volume=6.2dB, which lifts
        // the loudest sample to 0 dB.
        val volume = -currentMaxVolume
        val cmd = "-i ${FileManager.instance.processingVoicePath} -filter:a volume=${volume}dB -y ${FileManager.instance.processingNormalizedVoicePath}"

        executeFFmpegCommands(cmd) {
            RecordingOptions.IS_VOICE_NORMALIZED = it
            listener?.didPrepare(it)
        }
    }

    fun cancel() {
        FFmpeg.cancel()
    }

    fun prepare(listener: Listener?) {
        // The flag is reset first, so any run that ends without a successful normalization leaves
        // it false.
        RecordingOptions.IS_VOICE_NORMALIZED = false
        val cmd = "-i ${FileManager.instance.processingVoicePath} -filter:a volumedetect -f null /dev/null"
        executeFFmpegCommands(cmd) { success ->
            if (currentMaxVolume < 0) {
                normalize(listener)
            } else {
                listener?.didPrepare(success) }
            }
        }
    }
