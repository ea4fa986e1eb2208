/*
 * Holds a duet author's recording metadata parsed from JSON and drives a two-stage fetch: a
 * details request supplies the media URL and the duet shift, the media is downloaded to a
 * FileManager path, and audio is then extracted to the soundtrack path. initFromJson fills the
 * fields, resets the observables, starts the download on a background coroutine and publishes the
 * entity as sharedInstance. Observers follow the work through loadingProgress, shift and
 * duetAuthorRecordingPath. A failed extraction triggers one full re-download per instance, guarded
 * by hasRetried.
 */
package com.beltavia.karaoke.recording.main

import android.content.Context
import com.beltavia.common.Downloader
import com.beltavia.common.EndpointBuilder
import com.beltavia.karaoke.recording.other.FileManager
import com.beltavia.karaoke.recording.other.RecordingAudioExtractor
import com.beltavia.karaoke.recording.other.SoundtrackOptions
import com.beltavia.karaoke.recording.other.UserRecordingCover
import com.beltavia.state.ObservableValue
import com.beltavia.state.RecordingSongDivision
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * A class representing the data entity of a duet recording's author.
 * It contains details about the recording and its author, and provides functionality
 * for downloading the recording file and extracting audio from it.
 */
class DuetAuthorRecordingEntity {

    var artistName: String? = null
    var authorId: Int? = null
    var authorUsername: String? = null
    var authorPhotoUrl: String? = null
    var authorIsSubscribed: Boolean? = null
    var clipUrl: String? = null
    var commentsCount: Int? = null
    var commentsEnabled: Boolean? = null
    var coverImageUrl: String? = null
    var date: String? = null
    var description: String? = null
    var isLiked: Boolean? = null
    var isPrivate: Boolean? = null
    var isVideo = false
    var likesCount: Int? = null
    var permalink: String? = null
    var playsCount: Int? = null
    var songName: String? = null
    var title: String? = null
    var recordingDuration = 0
    var songId = 0
    var videoUrl: String? = null
    /**
     * Cleared to null by initFromJson, then set to the downloaded file's path once the media
     * download completes, before audio extraction starts.
     */
    var duetAuthorRecordingPath = ObservableValue<String?>()
    var audioFilePath: String? = null
    var authorCover: UserRecordingCover? = null
    /**
     * Receives download progress from the media downloader and is marked ready only after
     * extraction succeeds.
     */
    var loadingProgress = JoinDuoLoadingProgress()
    /**
     * Starts at -1 via initFromJson, then takes the duet shift from the details response before
     * the media download begins.
     */
    var shift = ObservableValue<Int>()
    var recordingDivision: RecordingSongDivision? = null
    var recordingAuthorPhotoUrlString: String? = null
    var recordingId: String? = null
    /**
     * Never reset, so each instance retries at most once, even if initFromJson is called on it
     * again.
     */
    private var hasRetried = false

    /**
     * Downloads the recording's MP4 file from remote server.
     * This method extracts necessary information from the remote server's response,
     * downloads the video file, and initiates audio extraction from the video.
     */
    suspend fun downloadRecordingMP4File() {
        // Does nothing while recordingId is null, as on a fresh entity before initFromJson sets
        // it.
        recordingId?.let { recordingId ->
            val recordingDetailsUrl = EndpointBuilder.getRecordingDetailsDataUrl(songId.toString(), recordingId)

            val downloader = Downloader(recordingDetailsUrl)
            // Parses data.urls as a single string used as the media URL, and data.duet.shift as an
            // integer; a missing key or null body throws inside this callback.
            downloader.onComplete = {
                val jsonObject = JSONObject(downloader.responseBody!!)
                val songUrl = jsonObject.getJSONObject("data").getString("urls")
                val recordingShift = jsonObject
                    .getJSONObject("data")
                    .getJSONObject("duet")
                    .getInt("shift")

                val videoDownloader = Downloader(songUrl)
                val videoDestinationPath = FileManager.instance.getDuetAuthorRecordingPath()
                shift.setValue(recordingShift)

                videoDownloader.onProgress = { progress ->
                    loadingProgress.setDownloadProgress(progress)
                }

                videoDownloader.onDownloadComplete = {
                    val audioExtractor = RecordingAudioExtractor()

                    val options = SoundtrackOptions()

                    FileManager.instance.setSoundtrackOptions(options)
                    val audioDestinationPath = FileManager.instance.soundtrackPath

                    duetAuthorRecordingPath.setValue(videoDestinationPath)

                    CoroutineScope(Dispatchers.Default).launch {
                        // Extraction runs on its own coroutine, and its callback chooses between
                        // marking the entity ready and retrying.
                        audioExtractor.extractAudioFromVideo(
                            videoDestinationPath,
                            audioDestinationPath
                        ) { wasSuccessful ->
                            if (wasSuccessful) {
                                audioFilePath = audioDestinationPath
                                loadingProgress.setIsReady()
                            } else {
                                // retry the whole download once after a failed extraction
                                if (!hasRetried) {
                                    // The flag is set before relaunching, so a failure during the
                                    // retry does not start another one.
                                    hasRetried = true
                                    CoroutineScope(Dispatchers.Default).launch {
                                        // The retry repeats the details request and the whole
                                        // media download, not just the extraction.
                                        downloadRecordingMP4File()
                                    }
                                }
                            }
                        }
                    }
                }

                CoroutineScope(Dispatchers.Default).launch {
                    // The media download runs on a separate coroutine, and onDownloadComplete
                    // above continues the chain when it finishes.
                    videoDownloader.downloadFile(videoDestinationPath)
                }
            }
            // Starts the details request; all of the work above runs only from its completion
            // callback.
            downloader.getData()
        }
    }

    /**
     * Initializes this [DuetAuthorRecordingEntity] from a JSON object.
     * This includes details of the recording, the author, and other related information.
     *
     * @param context The context used to create the author cover.
     * @param jsonItem The JSON object containing the recording and author details.
     */
    fun initFromJson(context: Context, jsonItem: JSONObject) {
        val recordingIsVideo = jsonItem.getBoolean("isVideo")
        val recordingAuthorUsername = jsonItem
            .getJSONObject("author")
            .getString("username")
        val recordingDuetJson = jsonItem.getJSONObject("duet")
        val division = RecordingSongDivision.fromValue(recordingDuetJson.getInt("lyricsGroup"))
        artistName = jsonItem.getString("artistName")
        authorId = jsonItem.getJSONObject("author").getInt("id")
        authorUsername = recordingAuthorUsername
        authorPhotoUrl = jsonItem.getJSONObject("author").getString("photoUrl")
        authorIsSubscribed = jsonItem.getJSONObject("author").getBoolean("isSubscribed")
        clipUrl = jsonItem.getString("clipUrl")
        commentsCount = jsonItem.getInt("commentsCount")
        commentsEnabled = jsonItem.getBoolean("commentsEnabled")
        coverImageUrl = jsonItem.getString("coverImageUrl")
        date = jsonItem.getString("date")
        description = jsonItem.getString("description")
        isLiked = jsonItem.getBoolean("isLiked")
        isPrivate = jsonItem.getBoolean("isPrivate")
        isVideo = recordingIsVideo
        likesCount = jsonItem.getInt("likesCount")
        permalink = jsonItem.getString("permalink")
        playsCount = jsonItem.getInt("playsCount")
        songName = jsonItem.getString("songName")
        title = jsonItem.getString("title")
        videoUrl = jsonItem.getString("videoUrl")
        recordingDivision = division
        recordingAuthorPhotoUrlString = jsonItem.getJSONObject("author").getString("photoUrl")
        recordingId = jsonItem.getString("id")
        // Multiplied by 1000, so a JSON value of 185 is stored as 185000.
        recordingDuration = jsonItem.getInt("recordingDuration") * 1000
        songId = jsonItem.getJSONObject("song").getInt("id")
        // Both observables are reset here so that observers do not keep the shift or path of a
        // previously loaded recording while the new download runs.
        shift.setInitialValue(-1)
        duetAuthorRecordingPath.setValue(null)
        // The download is launched without waiting, so initFromJson returns before any network
        // work is done.
        CoroutineScope(Dispatchers.Default).launch {
            downloadRecordingMP4File()
        }

        // init cover
        if (!recordingIsVideo) {
            // A cover is built only for audio recordings; for video recordings authorCover keeps
            // whatever value it already had.
            authorCover = UserRecordingCover(context, recordingAuthorUsername, division)
        }

        // Each call replaces the shared instance with the entity that was just initialized.
        sharedInstance = this
    }

    companion object {
        /**
         * Starts as an empty entity with a null recordingId, so downloading through it does
         * nothing until initFromJson has run on an entity.
         */
        var sharedInstance: DuetAuthorRecordingEntity = DuetAuthorRecordingEntity()
    }
}
