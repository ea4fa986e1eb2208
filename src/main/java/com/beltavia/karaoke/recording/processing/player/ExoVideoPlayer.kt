/*
 * Wraps a media3 ExoPlayer to play a local file, shifting every seek by a millisecond delay set
 * through the synchronize overloads. load builds a progressive source from the file path, prepares
 * the player and attaches a PlayerEventListener. That listener calls back into
 * handlePlaybackStateChange and handlePlayerError. Those turn READY, BUFFERING and ENDED into the
 * isReadyToPlay flag, readyListener calls and the didLoad and finished callbacks registered
 * earlier.
 */
package com.beltavia.karaoke.recording.processing.player

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.facebook.react.bridge.UiThreadUtil
import java.io.File
import callbacks.ActionCallback

class ExoVideoPlayer(private val context: Context?) : IVideoPlayer {

    var delay: Double = 0.0
        private set

    /**
     * Built on first use; a null context throws here or in load.
     */
    private val player: ExoPlayer by lazy {
        ExoPlayer.Builder(context!!).build()
    }

    var playerName: String = ""
    private var didLoad: ActionCallback? = null
    private var finishedCallback: ActionCallback? = null
    var isReadyToPlay: Boolean = false
    var readyListener: ((Boolean) -> Unit)? = null
    var shouldLoadSeekBackToStart: Boolean = true

    private val playerEventListener = PlayerEventListener(this)

    override val exoPlayer: Player
        get() = player

    /**
     * Position, duration and progress read the live player and ignore writes; progress is position
     * over duration, so 1500 of 6000 ms gives 0.25.
     */
    override var currentPos: Double
        get() = player.currentPosition.toDouble()
        set(value) {}

    override var duration: Int
        get() = player.duration.toInt()
        set(value) {}

    override var progress: Double
        get() = player.currentPosition.toDouble() / player.duration.toDouble()
        set(value) {}
    fun finishPlaying() {
        // seek(0) adds the delay, so this rewinds to the delay offset rather than to zero.
        seek(0)
        player.playWhenReady = false
        finishedCallback?.invoke()
    }

    fun handlePlaybackStateChange(playbackState: Int) {
        when (playbackState) {
            // Runs on every change to READY, not only the first, so didLoad fires again when the
            // player returns from buffering.
            Player.STATE_READY -> {
                isReadyToPlay = true
                readyListener?.invoke(true)
                didLoad?.invoke()
            }
            Player.STATE_ENDED -> {
                // This rewind bypasses seek, so it lands on zero without the delay added.
                if (shouldLoadSeekBackToStart) {
                    player.seekTo(0)
                }
                player.pause()

                finishedCallback?.invoke()
            }
            Player.STATE_BUFFERING -> {
                isReadyToPlay = false
                readyListener?.invoke(false)
            }
        }
    }

    fun handlePlayerError(error: PlaybackException) {
        Log.e("ExoVideoPlayer", "$playerName onPlayerError: ${error.message}")
    }

    override fun load(path: String) {
        load(path, true)
    }

    override fun onDidLoad(callback: ActionCallback) {
        didLoad = callback
    }

    override fun onFinishedPlaying(callback: ActionCallback) {
        finishedCallback = callback
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun play() {
        player.playWhenReady = true
    }

    override fun seek(pos: Int) {
        try {
            // The delay is truncated to whole milliseconds: pos 1000 with delay 250.7 seeks to
            // 1250.
            val newPosition = pos + delay.toInt()
            UiThreadUtil.runOnUiThread {
                player.seekTo(newPosition.toLong())
            }
        } catch (e: Exception) {
            Log.e("ExoVideoPlayer", "seek: ${e.message}")
        }
    }

    override fun setVolume(vol: Float) {
        player.volume = vol
    }

    override fun stop() {
        try {
            player.stop()
        } catch (e: Exception) {
            Log.e("ExoVideoPlayer", "stop: ${e.message}")
        }
    }

    override fun synchronize(delayMs: Double) {
        // Only stores the delay; the next seek uses it, unlike the shouldSeek overloads, which
        // also re-seek.
        this.delay = delayMs
    }

    fun load(path: String, shouldSeekBackToStart: Boolean) {
        this.shouldLoadSeekBackToStart = shouldSeekBackToStart

        val dataSourceFactory = DefaultDataSource.Factory(context!!)
        val mediaItem = MediaItem.fromUri(Uri.fromFile(File(path)))
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mediaItem)

        player.setMediaSource(mediaSource)
        player.prepare()

        // Registered after prepare, with the same listener instance passed on every load call.
        player.addListener(playerEventListener)
    }

    fun synchronize(delayMs: Int) {
        this.delay = delayMs.toDouble()
    }

    fun synchronize(delayMs: Int, shouldSeek: Boolean) {
        val oldDelay = delay.toInt()
        synchronize(delayMs)
        // Re-seeks so the new delay applies now. currentPosition holds the old shift, which is
        // taken off first: at 1250 with delay 250, a new delay of 300 seeks to 1300.
        if (shouldSeek) seek(player.currentPosition.toInt() - oldDelay)
    }

    /**
     * Same re-seek as the Int overload; the old delay loses its fractional part before it is taken
     * off.
     */
    fun synchronize(delayMs: Double, shouldSeek: Boolean) {
        val oldDelay = delay.toInt()
        synchronize(delayMs)
        if (shouldSeek) seek(player.currentPosition.toInt() - oldDelay)
    }
}
