/*
 * Contract for a video player that loads a file path, controls playback and volume, takes a
 * millisecond delay through synchronize, and reports load and finish through callbacks.
 */
package com.beltavia.karaoke.recording.processing.player

import androidx.media3.common.Player
import callbacks.ActionCallback

interface IVideoPlayer {
    var currentPos: Double
    var duration: Int
    var progress: Double
    val exoPlayer: Player?

    fun load(path: String)

    fun onDidLoad(callback: ActionCallback)

    fun onFinishedPlaying(callback: ActionCallback)

    fun pause()

    fun play()

    fun seek(pos: Int)

    fun setVolume(vol: Float)

    fun stop()

    fun synchronize(delayMs: Double)
}
