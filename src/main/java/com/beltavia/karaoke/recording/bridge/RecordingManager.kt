/*
 * Bridges native recording work to JavaScript. Calls from JavaScript start a solo or duet session,
 * reopen the recording or post-processing screen, restart mixing, or ask for progress, description
 * and song data. Mixing and upload statuses arrive through the observables subscribed in init. The
 * update method maps them onto one progress value from 0 to 100, where mixing fills 0 to 50 and
 * upload fills 50 to 100, and emits it as RecordingProgress events. Each session must begin with
 * showRecording or joinDuoRecording, which reset the fields that gate progress and the one-time
 * finish events. A progress of -1 marks both the start and the end of processing.
 */
package com.beltavia.karaoke.recording.bridge

import android.content.Intent
import android.graphics.Color
import android.util.Log

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.beltavia.codegen.NativeRecordingManagerSpec
import com.beltavia.common.BaseReactActivity
import com.beltavia.common.PlayerModel
import com.beltavia.karaoke.player.BaseSongInfoEntity
import com.beltavia.karaoke.recording.main.DuetAuthorRecordingEntity
import com.beltavia.karaoke.recording.main.PostProcessActivity
import com.beltavia.karaoke.recording.main.RecordingActivity
import com.beltavia.karaoke.recording.other.FileManager
import com.beltavia.karaoke.recording.other.RecorderModel
import com.beltavia.karaoke.recording.other.Recording
import com.beltavia.karaoke.recording.processing.FileUploadReceiverObservable
import com.beltavia.karaoke.recording.processing.FileUploadService
import com.beltavia.karaoke.recording.processing.FileUploadStatusReceiver
import com.beltavia.karaoke.recording.processing.MixingReceiverObservable
import com.beltavia.karaoke.recording.processing.MixRecordingService
import com.beltavia.karaoke.recording.processing.MixingStatusReceiver
import com.beltavia.karaoke.recording.processing.RecordingSaveObservable
import com.beltavia.state.AppSettings
import com.beltavia.state.KaraokeRecordingMode
import com.beltavia.state.RecordingStateReset

import io.invertase.firebase.crashlytics.ReactNativeFirebaseCrashlyticsNativeHelper

import java.util.Observable
import java.util.Observer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The three private fields below hold per-session state and are cleared only when a new session
 * starts.
 */
@ReactModule(name = RecordingManager.NAME)
class RecordingManager(val context: ReactApplicationContext) :
  NativeRecordingManagerSpec(context), LifecycleEventListener, Observer {

  /**
   * Set on the first update after the recorder is ready to finish, so RecordingDidFinish is
   * emitted once per session.
   */
  private var didFinishRecording = false

  /**
   * Keeps handleUploadFinished from sending its events more than once per session, even if more
   * complete statuses arrive.
   */
  private var hasSendUploadFinished = false
  /**
   * Holds the combined progress last emitted: mixing writes 0 to 50 and upload writes 50 to 100.
   */
  private var currentProgress = 0;

  /**
   * Subscribes to lifecycle callbacks and to the three status observables as soon as the module is
   * built, so update receives every status they publish.
   */
  init {
    context.addLifecycleEventListener(this)
    MixingReceiverObservable.getInstance().addObserver(this)
    FileUploadReceiverObservable.getInstance().addObserver(this)
    RecordingSaveObservable.getInstance().addObserver(this)
  }

  override fun getProgressStatus(promise: Promise) {
    val appSettings = AppSettings.accessors
    // While synced, every call re-emits the finished event with the uploaded recording id and resolves
    // -1 instead of the progress.
    if (appSettings.isSynced) {
      val result = Arguments.createMap().apply {
        putString("id", appSettings.uploadedRecordingId)
        putInt("duration", 180)
      }
      context.emitDeviceEvent("RecordingUploadFinished", result)
      return promise.resolve(-1);
    }

    return promise.resolve(currentProgress);
  }

  override fun getDescription(promise: Promise) {
    // Reads the description from the recording held by the shared RecorderModel.
    val desc = RecorderModel.getInstance().getRecording().desc;
    promise.resolve(desc);
  }

  override fun getSongJson(promise: Promise) {
    // With no song set, resolves null rather than rejecting.
    if (RecorderModel.getInstance().songInfoEntity == null) {
      promise.resolve(null);
      return;
    }
    // Resolves the song data serialized as a JSON string, not as a map.
    promise.resolve(RecorderModel.getInstance().songInfoEntity.jsonObject.toString());
  }

  /**
   * Handles mixing progress events and updates the current progress value.
   * Mixing covers the first half of the progress, so the given value is halved.
   *
   * Values lower than the current progress are ignored, unless they drop to zero or below.
   */
  private fun handleMixingProgress(progressStatus: MixingStatusReceiver.MixingStatus) {
    // Integer division: a mixing value of 37 becomes 18, and 100 becomes 50.
    val progress = progressStatus.currentProgress / 2

    if (progress == currentProgress) {
      return
    }

    // With currentProgress at 30, a mixing value of 40 (halved to 20) is dropped, but a value of 0
    // or 1 (halved to 0) resets progress to 0.
    if (progress < currentProgress && progress > 0) {
      return
    }

    currentProgress = progress

    val mixingProgress = Arguments.createMap().apply {
      putInt("progress", currentProgress)
      putBoolean("isSaved", false)
    }

    context.emitDeviceEvent("RecordingProgress", mixingProgress)
  }

  /**
   * No listener count is kept, and events are emitted without checking for subscribers.
   */
  override fun addListener(eventName: String) {
    // NOOP
  }

  override fun removeListeners(count: Double) {
    // NOOP
  }

  /**
   * Handles upload progress events and send the current progress to the device side.
   */
  private fun handleUploadProgress(progressStatus: FileUploadStatusReceiver.UploadStatus) {
    // Upload takes the upper half: 0 maps to 50, 37 to 68, and 100 to 100. Unlike mixing progress,
    // lower values are not ignored here.
    val progress = 50 + (progressStatus.currentProgress / 2)

    if (progress == currentProgress) {
      return
    }

    currentProgress = progress

    val uploadProgress = Arguments.createMap().apply {
      putInt("progress", currentProgress)
      // isSaved becomes true only when the combined value is exactly 100.
      putBoolean("isSaved", currentProgress == 100)
    }

    context.emitDeviceEvent("RecordingProgress", uploadProgress)
  }

  /**
   * Handles the upload finished event once: sends the uploaded recording as a device event,
   * then marks the processing as stopped.
   */
  private fun handleUploadFinished(uploadStatus: FileUploadStatusReceiver.UploadStatus?) {
    if (hasSendUploadFinished) {
      return
    }

    // Set before the null check, so a complete status without an uploaded recording still uses up
    // the one-time event.
    hasSendUploadFinished = true

    val uploadedRecording = uploadStatus?.uploadedRecording

    if (uploadedRecording === null) {
      return
    }

    val uploadedRecordingData =  Arguments.createMap().apply {
      putString("id", uploadedRecording.id)
      putString("description", uploadedRecording.desc)
      putString("media_url", uploadedRecording.mediaUrl)
      putString("content_type", uploadedRecording.contentType)
      putString("media_url_clip", uploadedRecording.clipUrl)
      putString("cover_url", uploadedRecording.images[Recording.HIGH_QUALITY_COVER])
      putString("date_published", uploadedRecording.date)
      putString("artist", uploadedRecording.artist)
      putInt("count_plays", uploadedRecording.playsCount)
      putString("title_full", uploadedRecording.fullTitle)
      putString("title", uploadedRecording.title)
      putString("author_id", uploadedRecording.artistId.toString())
      putString(
        "author_username",
        uploadedRecording.artist
      )
      putString("author_photo_url", "")
    }

    context.emitDeviceEvent("RecordingUploadFinished", uploadedRecordingData)

    val updateProgress =  Arguments.createMap().apply {
      // A progress of -1 with isSaved true tells JavaScript that processing is over.
      putInt("progress", -1)
      putBoolean("isSaved", true)
    }

    context.emitDeviceEvent("RecordingProgress", updateProgress)

    // The same stop payload is emitted again 500 ms later on the main dispatcher.
    CoroutineScope(Dispatchers.Main).launch {
      delay(500)
      handleStopProcessing()
    }
  }

  /**
   * Emits the same payload as the end of handleUploadFinished and is called only from its delayed
   * coroutine.
   */
  private fun handleStopProcessing() {
    val stopProcessing = Arguments.createMap().apply {
      putInt("progress", -1)
      putBoolean("isSaved", true)
    }

    context.emitDeviceEvent("RecordingProgress", stopProcessing)
  }

  /**
   * Restores per-session settings before a new session, clearing songId and setting the background
   * to white.
   */
  private fun resetSessionManagerState() {
    val appSettings = AppSettings.accessors
    appSettings.isSessionActive = false
    appSettings.isFrontCamera = true
    appSettings.isPreviewEnabled = true
    appSettings.isHeadphonesWarningShown = false
    appSettings.isBluetoothNoticeShown = false
    appSettings.songId = null
    appSettings.backgroundColor = 0xFFFFFF
    appSettings.reverbValue = 0
  }

  override fun switchToRecordingActivity(origin: String?) {
    // RECORDING, an empty string and null all reopen RecordingActivity as an existing session with
    // isNewRecording false. POST_PROCESSING opens PostProcessActivity, and any other value is only
    // logged.
    when (origin) {
      "RECORDING" -> {
        val newRecordingActivity = Intent(context, RecordingActivity::class.java)
        newRecordingActivity.putExtra("isNewRecording", false)
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        newRecordingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(newRecordingActivity)
      }

      "POST_PROCESSING" -> {
        val newPostProcessActivity = Intent(context, PostProcessActivity::class.java)
        newPostProcessActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(newPostProcessActivity)
      }

      "" -> {
        val newRecordingActivity = Intent(context, RecordingActivity::class.java)
        newRecordingActivity.putExtra("isNewRecording", false)
        newRecordingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(newRecordingActivity)
      }

      null -> {
        val newRecordingActivity = Intent(context, RecordingActivity::class.java)
        newRecordingActivity.putExtra("isNewRecording", false)
        newRecordingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(newRecordingActivity)
      }

      else -> {
        Log.e("SwitchToRecordingActivity", "Unknown origin: $origin")
      }
    }
  }

  override fun showRecording(
    songId: Double,
    isUserSong: Boolean,
    authToken: String,
    songDataString: String
  ) {
    val activity = context.currentActivity as? BaseReactActivity
    // A running upload, mixing or server-processing service blocks a new session. The dialog
    // appears only when the current activity is a BaseReactActivity.
    val isMixerRunning = PlayerModel.getInstance().isUploadServiceRunning
      || PlayerModel.getInstance().isMixingServiceRunning
      || PlayerModel.getInstance().isServerProcessingServiceRunning

    if (isMixerRunning) {
      activity?.showServiceRunningInfoDialog("")
      return
    }

    // Settings, recording files and recording state are cleared first. File deletion runs on the
    // IO dispatcher and is not awaited, so the activity may start before it completes.
    resetSessionManagerState()
    CoroutineScope(Dispatchers.IO).launch {
      FileManager.instance.setup(context);
      FileManager.instance.deleteRecordingFiles();
    }
    RecordingStateReset.resetRecordingState()

    didFinishRecording = false
    hasSendUploadFinished = false
    currentProgress = 0

    val appSettings = AppSettings.accessors
    appSettings.isSynced = false

    // A progress of -1 with isSaved false marks a fresh session for JavaScript.
    val startProgress =  Arguments.createMap().apply {
      putInt("progress", -1)
      putBoolean("isSaved", false)
    }

    context.emitDeviceEvent("RecordingProgress", startProgress)

    // JSONObject and getString throw on malformed data or a missing backgroundColorHex key, after
    // the resets above have already run.
    val song = JSONObject(songDataString)

    val songColor = "#" + song.getString("backgroundColorHex")
    AppSettings.Session.songColor = songColor

    appSettings.isUserSong = isUserSong
    ReactNativeFirebaseCrashlyticsNativeHelper.log("Recording karaoke: songData=" + song)

    // Stored in RecorderModel so that getSongJson can return it.
    val songInfoEntity = BaseSongInfoEntity(song)
    RecorderModel.getInstance().songInfoEntity = songInfoEntity

    val recordingActivity = Intent(context, RecordingActivity::class.java).apply {
      putExtra("songId", songInfoEntity.songId)
      putExtra(
        "backgroundColor",
        Color.parseColor("#" + songInfoEntity.coverColorString)
      )
      putExtra("isNewRecording", true)
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(recordingActivity)
  }

  /**
   * Uses the same guard and resets as showRecording, with these differences: it emits no start
   * progress event and reads isUserSong from the song JSON. It also loads the author's recording
   * into the shared DuetAuthorRecordingEntity and sets JOIN_DUO mode.
   */
  override fun joinDuoRecording(
    authToken: String,
    songDataString: String,
    recordingDataString: String
  ) {
    val activity = context.currentActivity as? BaseReactActivity
    val isMixerRunning = PlayerModel.getInstance().isUploadServiceRunning
      || PlayerModel.getInstance().isMixingServiceRunning
      || PlayerModel.getInstance().isServerProcessingServiceRunning

    if (isMixerRunning) {
      activity?.showServiceRunningInfoDialog("")
      return
    }

    resetSessionManagerState()
    CoroutineScope(Dispatchers.IO).launch {
      FileManager.instance.setup(context);
      FileManager.instance.deleteRecordingFiles();
    }
    RecordingStateReset.resetRecordingState()

    hasSendUploadFinished = false
    currentProgress = 0
    didFinishRecording = false

    val appSettings = AppSettings.accessors
    appSettings.isSynced = false

    val song = JSONObject(songDataString);
    val recording = JSONObject(recordingDataString);

    val songInfoEntity = BaseSongInfoEntity(song)
    val duetAuthorRecordingEntity = DuetAuthorRecordingEntity.sharedInstance
    duetAuthorRecordingEntity.initFromJson(context, recording)
    RecorderModel.getInstance().songInfoEntity = songInfoEntity

    // The joining singer takes the part opposite the author's division. Nothing changes when
    // either call in the chain yields null.
    duetAuthorRecordingEntity.recordingDivision
      ?.getOppositeDuetMode()
      ?.let { recordingDivision ->
        appSettings.songDivisionState.setDivision(recordingDivision)
      }

    val songColor = "#" + song.getString("backgroundColorHex")
    AppSettings.Session.songColor = songColor

    appSettings.isUserSong = song.getBoolean("isUserSong")

    appSettings.recordingMode.value = KaraokeRecordingMode.JOIN_DUO

    ReactNativeFirebaseCrashlyticsNativeHelper.log("Recording duet: songData=" + song + ", recordingData=" + recording)

    val recordingActivity = Intent(context, RecordingActivity::class.java).apply {
      putExtra("songId", songInfoEntity.songId)
      putExtra(
        "backgroundColor",
        Color.parseColor("#" + songInfoEntity.coverColorString)
      )
      // Unlike showRecording, the song entity is also passed in the intent.
      putExtra("baseSongInfo", songInfoEntity)
      putExtra("isNewRecording", true)
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(recordingActivity)
  }

  override fun onHostResume() {
    // Adds back the observers that onHostDestroy detached, when the app comes back to this context.
    MixingReceiverObservable.getInstance().addObserver(this)
    FileUploadReceiverObservable.getInstance().addObserver(this)
  }

  override fun onHostPause() {
    // NOOP
  }

  /**
   * Only the mixing and upload observers are detached here, and onHostResume attaches them again.
   */
  override fun onHostDestroy() {
    MixingReceiverObservable.getInstance().removeObserver(this);
    FileUploadReceiverObservable.getInstance().removeObserver(this);
  }

  override fun update(o: Observable?, arg: Any?) {
    // All statuses are ignored until the recorder reports that it is ready to finish.
    if (RecorderModel.getInstance().isReadyToFinish) {
      if (arg is MixingStatusReceiver.MixingStatus) {
        when (arg.status) {
          // Complete and progress mixing statuses are handled the same way. Other mixing statuses
          // are dropped.
          MixRecordingService.MIXING_STATUS_COMPLETE -> {
            handleMixingProgress(arg)
          }

          MixRecordingService.MIXING_STATUS_PROGRESS -> {
            handleMixingProgress(arg)
          }
        }
      }

      if (arg is FileUploadStatusReceiver.UploadStatus) {
        when (arg.status) {
          FileUploadService.UPLOAD_STATUS_PROGRESS -> {
            handleUploadProgress(arg)
          }

          // A complete upload first pushes its final progress and then sends the one-time finished
          // events.
          FileUploadService.UPLOAD_STATUS_COMPLETE -> {
            handleUploadProgress(arg)
            handleUploadFinished(arg)
          }
        }
      }

      // Runs on the first update accepted in the session, whatever arg holds, so
      // RecordingDidFinish can arrive before any progress event.
      if (!didFinishRecording) {
        didFinishRecording = true

        val duoMode = AppSettings.accessors.recordingMode.isJoinDuoMode()
        // Creating a duet means a division is selected while not joining an existing duet.
        val isCreatingDuo = !duoMode && AppSettings.accessors.songDivisionState.isDivisionSelected()
        val isPrivate =
          RecorderModel.getInstance().getRecording().privacy == Recording.PRIVACY_PRIVATE

        val recordingFinished = Arguments.createMap().apply {
          putBoolean("isCreatingDuo", isCreatingDuo)
          putBoolean("isCreatingDuoRecording", duoMode)
          putBoolean("isPrivate", isPrivate)
        }

        context.emitDeviceEvent("RecordingDidFinish", recordingFinished)
      }
    }
  }

  override fun restartMixer() {
    val activity = context.currentActivity as? BaseReactActivity
    // Mixing starts on the current activity's UI thread. Nothing happens if that activity is not a
    // BaseReactActivity.
    activity?.runOnUiThread { activity.mixRecording() }
  }

  companion object {
    const val NAME = "RecordingManager"
  }
}
