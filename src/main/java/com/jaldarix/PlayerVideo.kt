package com.jaldarix

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import java.lang.ref.WeakReference

/**
 * One player of the standalone video player: an ExoPlayer reading through the shared [VideoCache],
 * and the first-frame state that [MyPlayerView] waits on. Its index in [instances] is the playerId
 * that JS passes.
 */
@OptIn(UnstableApi::class)
class PlayerVideo(context: Context) {

    val player: ExoPlayer = ExoPlayer.Builder(context).build()

    /** true once the loaded video's first frame is on screen - reset by load/unload */
    var hasRenderedFirstFrame = false
        private set

    /** Told when a view bound to this player is ready for display */
    var readyForDisplayChanged: (() -> Unit)? = null

    /** The view this player was last bound to (for refreshCompositor) */
    var boundView: WeakReference<MyPlayerView>? = null

    private var viewReadyForDisplayCallback: (() -> Unit)? = null

    private val dataSourceFactory = CacheDataSource.Factory()
        .setCache(VideoCache.get(context))
        .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context))

    init {
        player.addListener(object : Player.Listener {
            override fun onRenderedFirstFrame() {
                hasRenderedFirstFrame = true
                viewReadyForDisplayCallback?.invoke()
                viewReadyForDisplayCallback = null
            }
        })
    }

    /** Calls back once, when the first frame has been rendered */
    fun setViewReadyForDisplayCallback(callback: () -> Unit) {
        viewReadyForDisplayCallback = callback
    }

    fun load(url: String, isHls: Boolean, loop: Boolean, isSilent: Boolean, startPositionMs: Long) {
        hasRenderedFirstFrame = false
        val item = MediaItem.fromUri(url)
        val source = if (isHls) {
            HlsMediaSource.Factory(dataSourceFactory).createMediaSource(item)
        } else {
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(item)
        }
        player.setMediaSource(source, startPositionMs)
        player.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        player.volume = if (isSilent) 0f else 1f
        player.prepare()
    }

    fun unload() {
        player.stop()
        player.clearMediaItems()
        hasRenderedFirstFrame = false
    }

    companion object {
        /** Every player made by newInstance; the index is the playerId */
        @JvmField
        val instances = mutableListOf<PlayerVideo>()
    }
}
