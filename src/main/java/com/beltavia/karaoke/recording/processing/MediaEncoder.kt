package com.beltavia.karaoke.recording.processing

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.beltavia.karaoke.recording.other.RecorderModel
import java.io.File

/**
 * Encodes a 16-bit PCM WAV file to AAC (ADTS) through the app's ffmpeg, reporting progress in
 * samples.
 */
class MediaEncoder {

    interface Listener {
        fun onProgress(progressSample: Long, totalSample: Long)
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Blocks until the file is written; false when ffmpeg failed or was cancelled. */
    fun encode(inPath: String, outPath: String): Boolean {
        val totalSamples = (File(inPath).length() - WAV_HEADER_SIZE).coerceAtLeast(0) / 2
        Config.enableLogCallback { message ->
            val done = FFmpegHelper.extractedTime(message.text).toLong() * SAMPLE_RATE / 1000
            if (done > 0) listener?.onProgress(minOf(done, totalSamples), totalSamples)
        }
        val command = "-y -i $inPath -c:a aac -b:a ${RecorderModel.AAC_BITRATE} -f adts $outPath"
        var returnCode = Config.RETURN_CODE_CANCEL
        val finished = java.util.concurrent.CountDownLatch(1)
        FFmpeg.executeAsync(command) { _, code -> returnCode = code; finished.countDown() }
        finished.await()
        return returnCode == Config.RETURN_CODE_SUCCESS
    }

    fun cancel() {
        FFmpeg.cancel()
    }

    private companion object {
        const val WAV_HEADER_SIZE = 44L
        const val SAMPLE_RATE = 44100L
    }
}
