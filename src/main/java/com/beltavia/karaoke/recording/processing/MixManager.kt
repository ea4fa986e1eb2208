/*
 * Drives the post-recording pipeline that turns a captured voice track and the soundtrack into a
 * finished clip. setup hands file paths and delays to the native Audio library and loads the
 * soundtrack; startMixingAudioAndVideo then runs native processing off the main thread, and
 * audioProcessingFinished continues on the main thread with AAC encoding through MediaEncoder and
 * a final FFmpeg command. Each callback-based stage is wrapped in suspendCoroutine, so
 * startProcessing runs them in order and stops early on failure or isCancelled. Progress from the
 * three stages is merged into one rising percentage, and each stage's elapsed seconds are stored
 * in MixOptions.
 */
package com.beltavia.karaoke.recording.processing

import android.content.Context
import android.os.Environment
import androidx.annotation.Keep
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.beltavia.karaoke.recording.other.FileManager
import com.beltavia.karaoke.recording.other.MixOptions
import com.beltavia.karaoke.recording.other.PlayerEffect
import com.beltavia.karaoke.recording.other.RecordingOptions
import com.beltavia.state.AppSettings
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Keep
class MixManager(private val shouldFlipHorizontally: Boolean) : IMixManager {
    companion object {
        init {
            // Loads the Audio library when the class is first initialized, so every external
            // function below is bound before it can be called.
            System.loadLibrary("Audio")
        }
    }

    /**
     * Guards against starting a second run; it is cleared only in setup and cancel, so one of them
     * must run after a completed run before another start.
     */
    private var isProcessing:Boolean = false
    private var isCancelled = false
    /**
     * Length of the processed audio in milliseconds, set when the native step finishes; it feeds
     * FFmpeg progress and the still-image clip length.
     */
    private var recordingDuration = 0
    /**
     * Highest combined percentage reported so far; didProgress never reports a lower value.
     */
    private var progressVal = 0
    /**
     * Start of the current stage; each stage end stores its elapsed whole seconds and restarts
     * this clock.
     */
    private var measureStartTime:Long = 0
    private lateinit var context: Context
    /**
     * The callback and the cancel flag are replaced even if a run is already in progress, so the
     * running job reports to the newest caller.
     */
    override fun startMixingAudioAndVideo(finished: (success: Boolean) -> Unit) {
        finishedProcessing = finished
        isCancelled = false
        if (isProcessing) {
            return
        }
        isProcessing = true
        // Native processing runs on a background dispatcher; the pipeline continues when
        // audioProcessingFinished is called with its result.
        GlobalScope.launch {
            audioStartProcessing()
        }
        measureStartTime = System.currentTimeMillis()
    }

    /**
     * Clears both flags and stops whichever of the three stages is running; the finished callback
     * is not invoked.
     */
    override fun cancel() {
        isProcessing = false
        isCancelled = true
        audioCancel()
        FFmpeg.cancel()
        aacAudioEncoder.cancel()
    }

    override fun clean() {
        audioClean()
    }

    override fun isValid(): Boolean {
        return true
    }

    /**
     * Only reverb is handled: it toggles the native reverb and passes the six parameters in the
     * order the native signature declares.
     */
    override fun applyEffect(effect: PlayerEffect) {
        when (effect) {
            is PlayerEffect.Reverb -> {
                audioEnableReverb(effect.enabled)
                audioSetReverbSettings(
                    effect.dry,
                    effect.wet,
                    effect.width,
                    effect.damp,
                    effect.room,
                    effect.predelay
                )
            }
        }
    }

    override fun setProgressCallback(progress: (progress: Int) -> Unit) {
        this.progressCallback = progress
    }

    /**
     * Must run before startMixingAudioAndVideo: it resets progress and gives the native side the
     * voice input and mixed output paths, a video delay of VIDEO_DELAY plus VIDEO_EXTRA_DELAY, a
     * zero latency trip and START_DELAY.
     */
    fun setup(context: Context) {
        this.context = context
        isProcessing = false
        progressVal = 0
        audioInitProcessing(
            FileManager.instance.processingVoicePath,
            FileManager.instance.processingMixedPath,
            MixOptions.VIDEO_DELAY + MixOptions.VIDEO_EXTRA_DELAY,
            0,
            MixOptions.START_DELAY
        )
        // Loads the soundtrack with the length FileManager reports for it.
        audioLoadTrack(
            FileManager.instance.soundtrackPath,
            FileManager.instance.soundtrackFileLength
        )
    }

    /**
     * Reports native-step progress as step 0, posted to the main thread so didProgress and the
     * callback run there.
     */
    fun audioProcessingProgress(progress:Int)
    {
        GlobalScope.launch(Dispatchers.Main) {
            didProgress(progress, 0)
        }
    }

    /**
     * Records the duration and stage time even when cancelled, then on success starts encoding and
     * mixing on the main thread, or else reports failure.
     */
    fun audioProcessingFinished(success:Boolean, durationMs:Int) {

        recordingDuration = durationMs
        MixOptions.AUDIO_PROCESSING_TIME = ((System.currentTimeMillis() - measureStartTime) / 1000).toInt()
        measureStartTime = System.currentTimeMillis()

        if (isCancelled) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            if (success) startProcessing() else finishedProcessing?.invoke(false)
        }
    }

    /**
     * Runs encoding and then mixing, checking isCancelled after each suspended stage so a
     * cancelled run reports nothing.
     */
    private suspend fun startProcessing() {
        if (isCancelled) {
            return
        }
        val audioEncodedSuccess = encodeAudio { progress ->
            didProgress(progress, 1)
        }
        MixOptions.ENCODING_AUDIO_TIME = ((System.currentTimeMillis() - measureStartTime) / 1000).toInt()
        measureStartTime = System.currentTimeMillis()
        if (isCancelled) {
            return
        }
        if (!audioEncodedSuccess) {
            finishedProcessing?.invoke(false)
            return
        }
        val videoMixedSuccess = mixAudioAndVideoSuspend { progress ->
            didProgress(progress, 2)
        }
        if (isCancelled) {
            return
        }
        // Mixing time is recorded only when mixing succeeds.
        if (videoMixedSuccess) {
            MixOptions.MIX_PROCESSING_TIME = ((System.currentTimeMillis() - measureStartTime) / 1000).toInt()
            measureStartTime = System.currentTimeMillis()
            finishedProcessing?.invoke(videoMixedSuccess)
            return
        }
        finishedProcessing?.invoke(false)
    }

    /**
     * One encoder is kept for the instance, so cancel reaches whichever encode is running.
     */
    private var aacAudioEncoder = MediaEncoder()
    private var finishedProcessing: ((success: Boolean) -> Unit)? = null

    private fun didProgress(
        progress: Int,
        step: Int
    ) {
        // each of the three steps (audio processing, encoding, mixing) fills about a third of the total
        val newProgress = ((progress + step * 100) * 0.33).toInt()
        // Example: step 1 at 50 gives (50 + 100) * 0.33 = 49.5, truncated to 49; step 2 at 100
        // gives 99, so the total tops out below 100. A stage restarting at 0 is dropped here.
        if (newProgress > progressVal) {
            progressVal = newProgress
            progressCallback?.invoke(newProgress)
        }
    }

    private external fun audioEnableReverb(enable: Boolean)
    private external fun audioSetReverbSettings(
        dry: Double,
        wet: Double,
        width: Double,
        damp: Double,
        room: Double,
        predelay: Double
    )

    private external fun audioInitProcessing(
        voiceInputPath: String,
        outputPath: String,
        videoDelay: Int,
        latencyTripDelay: Int,
        startSongDelay: Int
    )

    private external fun audioLoadSong(audioPath: String, offset: Int, audioLength: Int)
    private external fun audioLoadTrack(trackPath: String, audioLength: Int)
    private external fun audioSetRecordingVolume(volume: Double)
    private external fun audioSetSongVolume(volume: Double)
    private external fun audioSynchronize(latencyTripDelay: Int)
    private external fun audioStartProcessing()
    private external fun audioCancel()
    private external fun audioClean()

    override fun setRecordingVolume(volume: Double) {
        audioSetRecordingVolume(volume)
    }

    override fun setSongVolume(volume: Double) {
        audioSetSongVolume(volume)
    }

    override fun synchronize(latency: Int) {
        audioSynchronize(latency)
    }

    private fun getTrimVideoCmd():String {
        // A missing sync setting counts as 0.
        val overflowVideoMS:Int = AppSettings.accessors.recordingSync.get() ?: 0
        // A negative sync trims by its absolute value without VIDEO_DELAY; otherwise VIDEO_DELAY
        // is added. For example, -120 gives "-ss 0.120".
        var overflowVideoFullMS = overflowVideoMS + MixOptions.VIDEO_DELAY
        if (overflowVideoMS < 0) {
            overflowVideoFullMS = abs(overflowVideoMS)
        }
        // Whole seconds, then the milliseconds padded to three digits, e.g. 45 becomes "0.045" and
        // 1250 becomes "1.250".
        val trimDelay = "" + overflowVideoFullMS / 1000 + "." + String.format("%03d", overflowVideoFullMS % 1000)
        // -ss placed before -i seeks the input, and -c copy keeps the streams without re-encoding
        // while writing the trimmed result to the final path.
        return "-ss " + trimDelay + " -i " + FileManager.instance.uncroppedOutputPath + " -c copy -y " +
                    FileManager.instance.finalOutputPath
    }

    private fun getAudioInputCmd():String {
        val isTracking = AppSettings.accessors.recordingMode.isJoinDuoMode()
        // The sync is offset by 500 ms and split into floor seconds and a remainder: a sync of
        // 1700 gives 1200, "1.200"; a sync of 0 gives -500, so -1 and 500, "-1.500", which is then
        // dropped below as non-positive.
        val overflowVideoMS:Int = (AppSettings.accessors.recordingSync.get() ?: 0) - 500
        val videoDelaySec:Int = floor(overflowVideoMS / 1000.0).toInt()
        val videoDelayMS = abs(overflowVideoMS - (videoDelaySec * 1000))
        var audioDelay = "" + videoDelaySec + "." + String.format("%03d", videoDelayMS)

        // shift the audio back only when there is a positive overflow to compensate
        audioDelay = if (isTracking && overflowVideoMS > 0 ) "-itsoffset -" + audioDelay else ""

        return audioDelay + " -i " + FileManager.instance.processingEncodedMixedPath
    }

    private fun getImageInputCmd():String {
        // The cover image is read as a looping 1 fps stream so it can last as long as the audio.
        return "-r 1 -loop 1 -i " + FileManager.instance.coverImagePath
    }

    private fun getVideoInputCmd():String{
        return "-i " + FileManager.instance.videoPath
    }

    private fun cropOutputWithWatermarkVideo(applyFlip: Boolean, progress:(progress: Int) -> Unit, finished: (success: Boolean) -> Unit) {
        var flip = ""

        if (applyFlip) {flip = ", hflip"}

        // Takes a centered VIDEO_SIZE square; the x and y offsets are half the leftover width and
        // height.
        val crop = "crop=" + MixOptions.VIDEO_SIZE + ":" + MixOptions.VIDEO_SIZE + ":(in_w-" + MixOptions.VIDEO_SIZE + ")/2:(in_h-" + MixOptions.VIDEO_SIZE + ")/2"
        // Video is re-encoded with libx264 so the crop and flip filters can apply, while audio is
        // copied.
        val cmd = "-i " + FileManager.instance.outputPath +
                " -filter_complex " + crop + flip +
                " -preset veryfast -strict -2 -c:v libx264 -c:a copy -y " +
                FileManager.instance.finalOutputPath
        executeFFmpegCommands(cmd, finished, progress)
    }

    private suspend fun cropOutputWithWatermarkVideoSuspend(
        shouldFlipHorizontally: Boolean,
        progress:(progress: Int) -> Unit
    ): Boolean {
        // Bridges the finished callback into a suspend result.
        return suspendCoroutine { cont ->
            cropOutputWithWatermarkVideo(shouldFlipHorizontally, progress, { success: Boolean -> cont.resume(success) })
        }
    }

    private fun executeFFmpegCommands(cmd:String ,finished: (success: Boolean) -> Unit, progress:(progress: Int) -> Unit) {
        // lastProgress belongs to this one command, so the value passed to progress never falls
        // while it runs; enabling the log callback replaces any earlier one.
        var lastProgress = 0
        Config.enableLogCallback { statistics ->
            val ffmpegProgress = FFmpegHelper.extractedProgress(recordingDuration, statistics.text)
            lastProgress = maxOf(lastProgress, ffmpegProgress)
            progress.invoke(lastProgress)
        }
        FFmpeg.executeAsync(cmd) { executionId, returnCode ->
            when (returnCode) {
                Config.RETURN_CODE_SUCCESS -> {
                    finished.invoke(true)
                }
                // A cancelled run does not call finished.
                Config.RETURN_CODE_CANCEL -> {
                }
                else -> {
                    // Any other code reports failure, since the comparison is false on this
                    // branch.
                    finished.invoke(returnCode == Config.RETURN_CODE_SUCCESS)
                }
            }
        }
    }

    private fun mixAudioAndImage(finished: (success: Boolean) -> Unit, progress:(progress: Int) -> Unit) {
        val isMerging: Boolean = AppSettings.accessors.recordingMode.isJoinDuoMode()
        // In duo-join mode the mix goes to the uncropped path and is later trimmed into the final
        // path; other modes write straight to the final path.
        var outputPath: String = FileManager.instance.uncroppedOutputPath
        if (!isMerging) {
            outputPath = FileManager.instance.finalOutputPath
        }
        // recordingDuration / 1000 is integer division, so 65432 ms limits the clip to 65 seconds.
        val cmd = getImageInputCmd() + " " + getAudioInputCmd() +
                " -r 1 -movflags +faststart -fflags +genpts -vf scale=480x480 -c:v libx264 -tune stillimage -c:a aac -b:a 192k -pix_fmt yuv420p -t " +
                recordingDuration / 1000 + " -y " + outputPath
        // When merging, this output is the uncropped file, and once it is made finished reports the
        // trim command's outcome. Trim progress is discarded, so the bar stays where mixing left it.
        executeFFmpegCommands(cmd, { success ->
            if (isMerging && success) {
                executeFFmpegCommands(getTrimVideoCmd(), finished, { })
            } else {
                finished.invoke(success)
            }
        }, progress)
    }

    private fun mixAudioAndVideo(progress:(progress: Int) -> Unit, finished: (success: Boolean) -> Unit) {
        // Camera recordings reuse the recorded video; otherwise the cover image supplies the
        // picture.
        if (RecordingOptions.WITH_CAMERA) {
            mixAudioWithCameraVideo(finished, progress)
        } else {
            mixAudioAndImage(finished, progress)
        }
    }

    private fun mixAudioWithCameraVideo(finished: (success: Boolean) -> Unit, progress:(progress: Int) -> Unit) {
        val isMerging: Boolean = AppSettings.accessors.recordingMode.isJoinDuoMode()
        var outputPath: String = FileManager.instance.uncroppedOutputPath
        if (!isMerging) {
            outputPath = FileManager.instance.finalOutputPath
        }
        val audioInputCmd = getAudioInputCmd()
        // Video comes from input 0 and audio from input 1, both stream-copied, and -shortest ends
        // the output at the shorter stream.
        val cmd = getVideoInputCmd() + " " + audioInputCmd +
                " -c:v copy -c:a copy -b:a 128k -strict experimental -map 0:v:0 -map 1:a:0 -shortest -preset ultrafast -y " +
                outputPath

        executeFFmpegCommands(cmd, { success ->
            if (isMerging && success) {
                // As in the image path, trim progress is discarded so the bar stays where mixing
                // left it.
                executeFFmpegCommands(getTrimVideoCmd(), finished, { });
            } else {
                finished.invoke(success);
            }
        }, progress)
    }

    private suspend fun mixAudioAndVideoSuspend(progress:(progress: Int) -> Unit): Boolean {
        return suspendCoroutine { cont ->
            mixAudioAndVideo(
                progress,
                { success: Boolean ->
                    cont.resume(success)
                }
            )
        }
    }

    private suspend fun encodeAudio(progress:(progress: Int) -> Unit):Boolean {
        return suspendCoroutine { cont ->
            aacAudioEncoder.setListener(object:MediaEncoder.Listener {
                override fun onProgress(progressSample: Long, totalSample: Long) {
                    // If totalSample is 0, a zero sample gives NaN, which converts to 0, and a
                    // positive sample gives infinity, which converts to Int.MAX_VALUE.
                    var progressDouble: Double = progressSample.toDouble() / totalSample.toDouble()
                    var progressInt = (progressDouble * 100).toInt()
                    GlobalScope.launch(Dispatchers.Main) {
                        progress.invoke(progressInt)
                    }
                }
            })
            // Encoding runs on the default dispatcher, and the result is resumed on the main
            // thread so startProcessing continues there.
            GlobalScope.launch {
                val result = aacAudioEncoder.encode(
                    FileManager.instance.processingMixedPath,
                    FileManager.instance.processingEncodedMixedPath
                )
                GlobalScope.launch(Dispatchers.Main) {
                    cont.resume(result)
                }
            }
        }
    }

    private var progressCallback: ((progress: Int) -> Unit)? = null

    /**
     * Copies the file into the public Downloads folder under its own name, replacing a file with
     * that name; any error is printed and otherwise ignored.
     */
    fun copyFileToDownloads(context: Context, sourceFilePath: String) {
        try {
            val sourceFile = File(sourceFilePath)
            val downloadsDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val destinationFile = File(downloadsDirectory, sourceFile.name)

            // use closes both streams even if the copy throws.
            FileInputStream(sourceFile).use { input ->
                FileOutputStream(destinationFile).use { output ->
                    input.copyTo(output)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
