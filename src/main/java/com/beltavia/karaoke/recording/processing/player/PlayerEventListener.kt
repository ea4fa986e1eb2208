package com.beltavia.karaoke.recording.processing.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

/**
 * Forwards only state changes and errors to the owning ExoVideoPlayer, which keeps all state.
 */
class PlayerEventListener(private val activity: ExoVideoPlayer) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        activity.handlePlaybackStateChange(state)
    }

    override fun onPlayerError(error: androidx.media3.common.PlaybackException) {
        super.onPlayerError(error)
        activity.handlePlayerError(error)
    }
}
