/*
 * Starts ffmpeg asynchronously to re-encode a video's audio with libmp3lame into audioPath. It
 * returns at once and reports the outcome later through the callback.
 */
package com.beltavia.karaoke.recording.other

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.FFmpeg

class RecordingAudioExtractor {

    fun extractAudioFromVideo(videoPath: String, audioPath: String, callback: (ok: Boolean) -> Unit) {
        // ffmpeg chooses the output container from audioPath's extension. Each path is one
        // argument, spaces and all.
        val command = arrayOf("-i", videoPath, "-c:a", "libmp3lame", audioPath)
        FFmpeg.executeAsync(command, object : ExecuteCallback {
            override fun apply(executionId: Long, returnCode: Int) {
                // Only a success code yields true. Cancellation and every other return code yield
                // false.
                when (returnCode) {
                    Config.RETURN_CODE_SUCCESS -> callback(true)
                    Config.RETURN_CODE_CANCEL -> callback(false)
                    else -> callback(false)
                }
            }
        })
    }
}
