/*
 * Plays back a recorded take using a muted ExoVideoPlayer for the current user's video or
 * processed voice, an optional muted second one for a duet author's part, and an EffectPlayer that
 * produces the audible mix. setupVideo must run before any playback or seek call, because
 * currentUserVideoPlayer is lateinit. setupDuetAuthorVideo and setupAudio add the duet player and
 * set the sync offsets. play seeks every player to the current user's position, starts them once
 * all report ready, and starts a 300 ms progress poll that reports to the SoundPlayerListener.
 * Ready callbacks from either video player resume playback only while isPlaying is set and no user
 * seek is in progress.
 */
package com.beltavia.karaoke.recording.processing.player

import android.content.Context
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.beltavia.karaoke.recording.main.DuetAuthorRecordingEntity
import com.beltavia.karaoke.recording.other.FileManager
import com.beltavia.karaoke.recording.other.MixOptions
import com.beltavia.karaoke.recording.other.PlayerEffect
import com.beltavia.karaoke.recording.other.RecordingOptions
import com.beltavia.karaoke.recording.other.SoundPlayerListener
import com.beltavia.state.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs

class AudioMixPlayer {
    var isResumed = false
    lateinit var currentUserVideoPlayer: ExoVideoPlayer
    var duetAuthorVideoPlayer: ExoVideoPlayer? = null
    var isPlaying = false
        private set
    /**
     * Null means no sync change is pending; the first synchroPlayers call of a burst stores the
     * play state here, and the restart job clears it.
     */
    var wasPlayingBeforeSync: Boolean? = null

    /**
     * Debounce window: each synchroPlayers call cancels the pending restart, so playback resumes
     * only once, 500 ms after the last change.
     */
    private val SYNCHRO_WAIT = 500L
    private var effectPlayer = EffectPlayer(AppSettings.accessors.recordingSync.value ?: 0)
    private val videoDelaySynchro = MixOptions.VIDEO_DELAY + MixOptions.VIDEO_EXTRA_DELAY
    private var currentReverb = PlayerEffect.Reverb()
    private var isDuetAuthorRecordingSetup = false
    private var restartPlayerJob: Job? = null
    private var isUserSeeking = false

    /**
     * Holds a fraction of the duration, not milliseconds, because seekToLastPos passes it to seek,
     * which multiplies by duration.
     */
    private var lastPos: Double = 0.0
    private var listener: SoundPlayerListener? = null
    private val coroutineMainScope = CoroutineScope(Dispatchers.Main)

    private var seekTimerJob: Job? = null

    /**
     * Both video players' readyListener calls this, and their ready events arrive separately.
     * Checking both lets playback start only when the last one becomes ready, and never during a
     * user scrub.
     */
    private fun handlePlayerReadyAfterSeek() {
        // if duet author player is not created (no duet author, it is already ready)
        val isDuetRecordingPlayerReady = duetAuthorVideoPlayer?.isReadyToPlay ?: true
        val isCurrentPlayerReady = currentUserVideoPlayer.isReadyToPlay
        if (isCurrentPlayerReady && isDuetRecordingPlayerReady && !isUserSeeking && isPlaying) {
            currentUserVideoPlayer.play()
            duetAuthorVideoPlayer?.play()
            effectPlayer.play()
        }
    }

    private fun handleUpdateProgressChange() {
        // Each tick launches a fresh job and calls itself again while isPlaying is true.
        // seekTimerJob keeps only the newest job, so cancelling it stops the chain.
        seekTimerJob = GlobalScope.launch(Dispatchers.Main) {
            delay(300L)
            if (!isUserSeeking) {
                val currentPos = currentUserVideoPlayer.currentPos
                // For example, currentPos 15000 and duration 60000 store 0.25.
                val lastPosProgress = currentPos / currentUserVideoPlayer.duration
                lastPos = lastPosProgress
                listener?.playbackProgress(
                    currentUserVideoPlayer.currentPos.toLong(),
                    currentUserVideoPlayer.duration.toLong()
                )
            }
            // keep polling the progress while playback goes on
            if (isPlaying) handleUpdateProgressChange()
        }

    }

    /**
     * This clears the seek flag. forcePlay starts playback even when isPlaying is false. If any
     * player is not ready yet, nothing starts here, and that player's readyListener starts
     * playback later.
     */
    fun playWhenPlayersReady(forcePlay: Boolean = false) {
        // if duet author player is not created (no duet author, it is already ready)
        val isDuetRecordingPlayerReady = duetAuthorVideoPlayer?.isReadyToPlay ?: true
        val isCurrentPlayerReady = currentUserVideoPlayer.isReadyToPlay

        isUserSeeking = false

        if ((isPlaying || forcePlay) && isCurrentPlayerReady && isDuetRecordingPlayerReady) {
            currentUserVideoPlayer.play()
            duetAuthorVideoPlayer?.play()
            effectPlayer.play()
        }
    }

    private fun setupDuetAuthorVideoPlayer(duetAuthorSimpleExoPlayerView: PlayerView) {
        val isVideo = DuetAuthorRecordingEntity.sharedInstance.isVideo
        // Muted because all audible sound comes from effectPlayer.
        duetAuthorVideoPlayer?.setVolume(0f)
        if (isVideo) {
            duetAuthorVideoPlayer?.load(FileManager.instance.getDuetAuthorRecordingPath())
        } else {
            duetAuthorVideoPlayer?.load(FileManager.instance.getProcessingVoicePath())
        }

        duetAuthorSimpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)

        duetAuthorVideoPlayer?.exoPlayer?.let {
            duetAuthorSimpleExoPlayerView.player = it
        }

        duetAuthorVideoPlayer?.readyListener = {
            handlePlayerReadyAfterSeek()
        }
    }

    private fun setupVideoPlayer(simpleExoPlayerView: PlayerView) {
        if (RecordingOptions.WITH_CAMERA) {
            currentUserVideoPlayer.load(FileManager.instance.getVideoPath())
        } else {
            currentUserVideoPlayer.load(FileManager.instance.getProcessingVoicePath())
        }
        currentUserVideoPlayer.setVolume(0f)

        // When the user's track ends, the other players stop, and clearing isPlaying ends the
        // progress poll at its next tick. The listener then receives playbackFinished and then
        // playbackComplete.
        currentUserVideoPlayer.onFinishedPlaying {
            effectPlayer.stop()
            duetAuthorVideoPlayer?.finishPlaying()
            this.isPlaying = false

            this.listener?.playbackFinished()

            this.listener?.playbackComplete()
        }

        currentUserVideoPlayer.onDidLoad {
            this.listener?.playbackProgress(
                currentUserVideoPlayer.currentPos.toLong(),
                currentUserVideoPlayer.duration.toLong()
            )
        }

        currentUserVideoPlayer.readyListener = {
            handlePlayerReadyAfterSeek()
        }

        val exoplayer = currentUserVideoPlayer.exoPlayer

        exoplayer?.let { simpleExoPlayerView.player = it }
        // Offsets the user's video by VIDEO_DELAY plus VIDEO_EXTRA_DELAY.
        currentUserVideoPlayer.synchronize(videoDelaySynchro.toDouble())
    }

    private fun stopUpdateSeekPos() {
        seekTimerJob?.cancel()
    }

    /**
     * isPlaying stays unchanged, so playWhenPlayersReady can resume after the scrub. isUserSeeking
     * blocks ready callbacks from restarting playback in the meantime.
     */
    fun didStartSeek() {
        isUserSeeking = true
        currentUserVideoPlayer.pause()
        duetAuthorVideoPlayer?.pause()
        effectPlayer.pause()
    }

    /**
     * Reloads the effect audio with the videos paused. isPlaying is not changed.
     */
    fun loadAudio() {
        effectPlayer.stop()

        currentUserVideoPlayer.pause()
        duetAuthorVideoPlayer?.pause()

        effectPlayer.load()
    }

    /**
     * Cancels the progress poll first so that no later tick reads the stopped players.
     */
    fun onDestroy() {
        stopUpdateSeekPos()
        effectPlayer.stop()
        effectPlayer.close()
        currentUserVideoPlayer.stop()
        duetAuthorVideoPlayer?.stop()
    }

    /**
     * pause clears isPlaying, so the progress poll ends at its next tick.
     */
    fun onPause() {
        isResumed = false
        pause()
    }

    fun onResume() {
        isResumed = true
    }

    fun pause() {
        this.isPlaying = false
        currentUserVideoPlayer.pause()
        duetAuthorVideoPlayer?.pause()
        effectPlayer.pause()
    }

    /**
     * Uses the current user's position as the master for all players, then notifies the listener.
     */
    fun play() {
        isPlaying = true

        val pos = currentUserVideoPlayer.currentPos

        val isStartingVideoFromTheBeginning = pos.toInt() == 0

        currentUserVideoPlayer.seek(pos.toInt())

        if (isDuetAuthorRecordingSetup) {
            val shift = DuetAuthorRecordingEntity.sharedInstance.shift.value ?: 0
            val isDuetAuthorPlayerReady = duetAuthorVideoPlayer?.isReadyToPlay ?: true

            // For example, with shift 2000 and pos 500, the duet player waits 1500 ms and is then
            // seeked to 500.
            val duetSeekDelayMs = abs(shift - pos).toDouble()

            if (shift > pos) {
                // the duet author part starts later, so wait before seeking its player
                coroutineMainScope.launch {
                    delay(duetSeekDelayMs.toLong())
                    duetAuthorVideoPlayer?.seek(pos.toInt())
                    // If playback starts at zero before the duet player is ready,
                    // playWhenPlayersReady below cannot start anything, so this starts all three
                    // players after the wait.
                    if (isStartingVideoFromTheBeginning && !isDuetAuthorPlayerReady) {

                        currentUserVideoPlayer.play()
                        duetAuthorVideoPlayer?.play()
                        effectPlayer.play()
                    }
                }
            } else {
                // we on the duet recording part
                duetAuthorVideoPlayer?.seek(pos.toInt())
            }
        }

        effectPlayer.seek(pos)

        playWhenPlayersReady(true)
        handleUpdateProgressChange()

        this.listener?.playbackStarted()
    }

    /**
     * pos is a fraction of the duration; for example, 0.5 of 180000 gives 90000 ms. The video
     * seeks run on Dispatchers.Default, while the effect seek runs on the calling thread. Play
     * state is not changed.
     */
    fun seek(pos: Double) {
        val targetSeekPos = (currentUserVideoPlayer.duration * pos).toInt()

        CoroutineScope(Dispatchers.Default).launch {
            currentUserVideoPlayer.seek(targetSeekPos)
        }


        CoroutineScope(Dispatchers.Default).launch {
            duetAuthorVideoPlayer?.seek(targetSeekPos)
        }

        effectPlayer.seek(targetSeekPos.toDouble())
    }

    fun seekToLastPos() {
        seek(lastPos)
    }

    val duration get() = currentUserVideoPlayer.duration.toLong()

    fun setListener(listener: SoundPlayerListener) {
        this.listener = listener
    }

    fun setRecordingVolume(volume: Double) {
        effectPlayer.setRecordingVolume(volume)
    }

    fun setSongVolume(volume: Double) {
        effectPlayer.setSongVolume(volume)
    }

    /**
     * Resets the effect player and applies the stored sync value, using 0 when none is stored. The
     * duet player is offset by shift minus that value; for example, shift 1200 and sync 200 give
     * 1000.
     */
    fun setupAudio() {
        effectPlayer.close()
        val shift = DuetAuthorRecordingEntity.sharedInstance.shift.value ?: 0
        val serverLatency = AppSettings.accessors.recordingSync.value ?: 0
        effectPlayer.prepare()
        effectPlayer.synchronize(serverLatency)
        effectPlayer.load()

        duetAuthorVideoPlayer?.synchronize(shift - serverLatency)
    }

    fun setupDuetAuthorVideo(context: Context, simpleExoPlayerView: PlayerView) {
        duetAuthorVideoPlayer = ExoVideoPlayer(context)
        duetAuthorVideoPlayer?.playerName = "duetAuthorVideoPlayer"
        isDuetAuthorRecordingSetup = true

        setupDuetAuthorVideoPlayer(simpleExoPlayerView)
    }

    fun setupVideo(context: Context, simpleExoPlayerView: PlayerView) {
        currentUserVideoPlayer = ExoVideoPlayer(context)
        currentUserVideoPlayer.playerName = "currentUserVideoPlayer"

        setupVideoPlayer(simpleExoPlayerView)
    }

    /**
     * Pauses every player, applies newSync, and after the debounce re-seeks all three to the
     * user's position. Playback resumes only if it was running before the first call of the burst.
     */
    fun synchroPlayers(newSync: Int) {
        if (wasPlayingBeforeSync == null) wasPlayingBeforeSync = this.isPlaying
        pause()
        effectPlayer.synchronize(newSync)
        // Applies the opposite sign of the value given to effectPlayer.
        duetAuthorVideoPlayer?.synchronize(-newSync, false)
        restartPlayerJob?.cancel()
        restartPlayerJob = coroutineMainScope.launch {
            delay(SYNCHRO_WAIT)
            val pos = currentUserVideoPlayer.currentPos
            currentUserVideoPlayer.seek(pos.toInt())
            duetAuthorVideoPlayer?.seek(pos.toInt())
            effectPlayer.seek(pos)
            if (wasPlayingBeforeSync == true) play()
            wasPlayingBeforeSync = null
        }
    }

    /**
     * Applies the current RecordingOptions.REVERB to the effect player.
     */
    fun updateReverb() {
        effectPlayer.applyEffect(RecordingOptions.REVERB)
    }
}
