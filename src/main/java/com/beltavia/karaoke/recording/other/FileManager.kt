/*
 * Builds and hands out the file paths a recording session uses, and deletes those files
 * afterwards. setup has to run first: it picks a home directory, creates its data and cache
 * subdirectories, fills every path field and copies the default cover asset into the context
 * cache; until then every path getter returns an empty string. Processing paths come from adding
 * suffixes to the voice and mixed base paths. The soundtrack path depends on options that
 * setSoundtrackOptions must supply before any soundtrack getter runs. The companion holds one
 * shared FileManager and publishes the home-directory choice through USES_EXTERNAL_MEMORY.
 */
package com.beltavia.karaoke.recording.other

import android.content.Context
import android.os.Environment
import com.beltavia.common.EndpointBuilder
import java.io.File
import java.io.FileOutputStream

class FileManager : IFileManager {
    override fun getVideoPath(): String = videoFilePath

    override fun getRecordingVoicePath(): String = voicePath

    /**
     * When voice normalization is on, the processing voice file is the normalized copy,
     * <dataDir>/voice_normalized.wav; otherwise it is <dataDir>/voice.wav.
     */
    override fun getProcessingVoicePath(): String {
        return if (RecordingOptions.IS_VOICE_NORMALIZED) {
            getProcessingNormalizedVoicePath()
        } else {
            "$voicePath.wav"
        }
    }

    override fun getRecordingMixedPath(): String = mixedPath

    override fun getProcessingMixedPath(): String = "$mixedPath.wav"

    override fun getProcessingEncodedMixedPath(): String = "${mixedPath}_encoded.aac"

    override fun getProcessingNormalizedVoicePath(): String {
        return "${voicePath}_normalized.wav"
    }

    override fun getVoiceLength(): Int {
        // The length of the file that getProcessingVoicePath() names.
        return if (RecordingOptions.IS_VOICE_NORMALIZED) {
            getFileLength(getProcessingNormalizedVoicePath())
        } else {
            getFileLength("$voicePath.wav")
        }
    }

    override fun getWatermarkPath(): String = watermarkPath

    override fun getOutputPath(): String = outputPath

    override fun getFinalOutputPath(): String = finalOutputPath

    override fun getUncroppedOutputPath(): String = uncroppedOutputPath

    override fun getTempPath(): String = tempPath

    /**
     * Returns the downloaded cover under the data directory only while enableCoverDownload(true)
     * is in effect; otherwise it returns the bundled default cover that setup copied into the
     * context cache.
     */
    override fun getCoverImagePath(): String {
        return if (isDownloadCoverEnabled) coverDownloadedPath else coverPath
    }

    override fun enableCoverDownload(isEnabled: Boolean) {
        isDownloadCoverEnabled = isEnabled
    }

    override fun getCoverDownloadImagePath(): String = coverDownloadedPath

    fun getDuetAuthorRecordingPath(): String = duetAuthorRecordingPath

    override fun getLogsPath(): String = logsPath

    /**
     * soundtrackOptions is lateinit, so this throws if it runs before setSoundtrackOptions.
     */
    override fun getSoundtrackPath(): String {
        return createSoundtrackPath(soundtrackOptions)
    }

    override fun getSoundtrackFileLength(): Int = getFileLength(getSoundtrackPath())

    /**
     * A soundtrack counts as loaded once the file for the current options exists; its size is not
     * checked.
     */
    override fun isSoundtrackLoaded(): Boolean {
        val soundtrackPath = getSoundtrackPath()
        val soundtrackFile = File(soundtrackPath)
        return soundtrackFile.exists()
    }

    override fun setSoundtrackOptions(soundtrackOptions: SoundtrackOptions) {
        this.soundtrackOptions = soundtrackOptions
    }

    /**
     * Removes the session's media outputs and every possible soundtrack variant, so soundtracks
     * cached under any earlier key or melody choice are removed too. When normalization is off,
     * getProcessingVoicePath() and the voice .wav entry name the same file, and the second delete
     * finds nothing. Logs, temp, uncropped output, watermark and cover files are not in these
     * lists.
     */
    override fun deleteRecordingFiles() {
        val pathList = listOf<String>(
            getVideoPath(),
            getProcessingVoicePath(),
            getProcessingEncodedMixedPath(),
            "${getRecordingVoicePath()}.wav",
            getRecordingVoicePath(),
            getProcessingMixedPath(),
            getOutputPath(),
            getFinalOutputPath()
        )
        pathList.forEach {
            deleteFile(File(it))
        }

        val soundtracksPathList = mutableListOf<String>()
        soundtracksPathList.add("$cacheDir/$duetAuthorRecordingFileName")
        // These are all ten combinations of the two types and five keys, so the file for whichever
        // options were set is covered.
        val soundtrackOptionsList = listOf(
            SoundtrackOptions(
                SoundtrackType.NO_MELODY,
                SoundtrackKey.DEFAULT
            ),
            SoundtrackOptions(
                SoundtrackType.NO_MELODY,
                SoundtrackKey.NEGATIVE_ONE
            ),
            SoundtrackOptions(
                SoundtrackType.NO_MELODY,
                SoundtrackKey.NEGATIVE_TWO
            ),
            SoundtrackOptions(
                SoundtrackType.NO_MELODY,
                SoundtrackKey.POSITIVE_ONE
            ),
            SoundtrackOptions(
                SoundtrackType.NO_MELODY,
                SoundtrackKey.POSITIVE_TWO
            ),
            SoundtrackOptions(
                SoundtrackType.MELODY,
                SoundtrackKey.DEFAULT
            ),
            SoundtrackOptions(
                SoundtrackType.MELODY,
                SoundtrackKey.NEGATIVE_ONE
            ),
            SoundtrackOptions(
                SoundtrackType.MELODY,
                SoundtrackKey.NEGATIVE_TWO
            ),
            SoundtrackOptions(
                SoundtrackType.MELODY,
                SoundtrackKey.POSITIVE_ONE
            ),
            SoundtrackOptions(
                SoundtrackType.MELODY,
                SoundtrackKey.POSITIVE_TWO
            ),
        )

        soundtrackOptionsList.forEach {
            val soundtrackPath = createSoundtrackPath(it)
            soundtracksPathList.add(soundtrackPath)
        }

        soundtracksPathList.forEach {
            deleteFile(File(it))
        }
    }

    /**
     * File.delete returns false for a missing file and the result is dropped, so absent paths pass
     * silently.
     */
    private fun deleteFile(file: File) {
        file.delete()
    }

    /**
     * The pattern is <dataDir>/<key>_<type>.mp3, built from the string forms of the two enum
     * values, so each key/type pair maps to its own file.
     */
    private fun createSoundtrackPath(soundtrackOptions: SoundtrackOptions): String {
        return "$dataDir/${soundtrackOptions.soundtrackKey}_${soundtrackOptions.soundtrackType}.mp3"
    }

    /**
     * File.length returns 0 for a missing file, so an absent file reports length 0 instead of
     * failing.
     */
    private fun getFileLength(path: String): Int {
        return File(path).length().toInt()
    }

    private lateinit var soundtrackOptions: SoundtrackOptions

    private var videoFilePath = ""
    private var voicePath = ""
    private var mixedPath = ""
    private var outputPath = ""
    private var finalOutputPath = ""
    private var uncroppedOutputPath = ""
    private var tempPath = ""
    private var watermarkPath = ""
    private var coverPath = ""
    private var duetAuthorRecordingPath = ""
    private var duetAuthorAudioPath = ""
    private var logsPath = ""
    private var coverDownloadedPath = ""
    private var dataDir = ""
    private var cacheDir = ""

    /**
     * 160 * 1024 * 1024 = 167,772,160 bytes; internal storage is chosen only when its free space
     * exceeds this.
     */
    private val MIN_REQUIRED_SIZE = 160 * (1024 * 1024)

    private var isDownloadCoverEnabled: Boolean = false

    private lateinit var context: Context

    @Suppress("UNUSED")
    fun setup(context: Context) {
        this.context = context
        // Reading homeDir here fixes the storage choice and USES_EXTERNAL_MEMORY for every path.
        // Calling setup again re-checks free space and may move all the paths.
        val homeDir = homeDir
        dataDir = "$homeDir/$DATA_DIR"
        cacheDir = "$homeDir/$CACHE_DIR"
        createDir(
            listOf(
                dataDir,
                cacheDir
            )
        )
        videoFilePath = "$dataDir/video.mp4"
        outputPath = "$dataDir/output.mp4"
        finalOutputPath = "$dataDir/output_final.mp4"
        uncroppedOutputPath = "$dataDir/uncropped_output.mp4"
        voicePath = "$dataDir/voice"
        tempPath = "$cacheDir/tmp.wav"
        mixedPath = "$dataDir/mixed"
        duetAuthorRecordingPath = "$cacheDir/$duetAuthorRecordingFileName"
        duetAuthorAudioPath = "$cacheDir/duet_author_audio.mp3"
        logsPath = "$dataDir/logs.txt"
        coverPath = calculateAssetsPath(EndpointBuilder.DEFAULT_COVER_NAME)
        coverDownloadedPath = "$dataDir/cover.png"
    }

    /**
     * Uses the internal files directory when it has more than MIN_REQUIRED_SIZE free. Otherwise it
     * uses <externalCacheDir>/VideoRecorder, falling back to <app data dir>/VideoRecorder when the
     * external cache directory is null. Each read also sets USES_EXTERNAL_MEMORY as a side effect.
     */
    private val homeDir: String
        get() = if (canWriteToInternal) {
            USES_EXTERNAL_MEMORY = false
            internalDir
        } else {
            USES_EXTERNAL_MEMORY = true
            val dir = context.externalCacheDir
            if (dir != null) {
                "${dir.path}/$BASE_DIR"
            } else {
                "${context.applicationInfo.dataDir}/$BASE_DIR"
            }
        }

    private val internalDir: String
        get() = context.filesDir.path + "/"

    private fun checkInternalAvailableSize(): Long {
        return File(internalDir).freeSpace
    }

    private val canWriteToInternal: Boolean
        get() = checkInternalAvailableSize() > MIN_REQUIRED_SIZE

    /**
     * Copies the asset into the Android context cache directory, not this class's cacheDir field,
     * and returns its path there. It returns an empty string when context.cacheDir is null.
     */
    private fun calculateAssetsPath(fileName: String): String {
        deployAssetToAppHome(fileName)
        return if (context.cacheDir == null) ""
        else context.cacheDir.path + "/" + fileName
    }

    private fun createDir(list: List<String?>) {
        list.forEach { File(it).mkdirs() }
    }

    private val isExternalStorageWritable: Boolean
        get() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * Copies only when the target file does not exist yet, returning true after a copy and false
     * when the file was already there; calculateAssetsPath ignores the result. The buffer is sized
     * from available() and filled by a single read.
     */
    private fun deployAssetToAppHome(assetName: String): Boolean {
        val filePath: String = context.cacheDir.toString() + "/" + assetName
        val file = File(filePath)
        if (!file.exists()) {
            val inputStream = context.assets.open(assetName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val fos = FileOutputStream(file)
            fos.write(buffer)
            fos.close()
            return true
        }
        return false
    }

    companion object {
        val TAG: String = javaClass.toString()

        const val BASE_DIR = "VideoRecorder"
        const val DATA_DIR = "recording"
        const val CACHE_DIR = "cache"

        const val duetAuthorRecordingFileName = "duet_author_recording.mp4"

        const val MP3_EXT = ".mp3"
        const val AAC_EXT = ".aac"
        const val WAV_EXT = ".wav"
        /**
         * Set on each read of homeDir: true when storage falls back from the internal files
         * directory to the external cache or app data directory.
         */
        var USES_EXTERNAL_MEMORY = false
        val instance = FileManager()
    }
}
