/*
 * Forwards ExoPlayer playback-state changes and errors to the owning ExoVideoPlayer, which turns
 * them into ready flags, callbacks and log lines.
 */
package com.beltavia.karaoke.recording.processing.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class PlayerEventListener(private val videoPlayer: ExoVideoPlayer) : Player.Listener {

    override fun onPlaybackStateChanged(state: Int) {
        videoPlayer.handlePlaybackStateChange(state)
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        videoPlayer.handlePlayerError(error)
    }
}
