/*
 * Fire-and-forget commands go through withPlayer and queries go through answer, which settles the
 * promise. Both post their work to the UI thread, so calls take effect in the order they were
 * posted. A player id from JS is truncated to an int and used as an index into the shared list,
 * and newInstance and clear grow and empty that list. Commands skip an index with no player, while
 * queries reject it with E_NO_PLAYER.
 */
package com.jaldarix

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil

/**
 * The StandaloneVideoPlayer module: players made by newInstance, addressed by their index in
 * [PlayerVideo.instances]. Positions and durations are in seconds. Every call runs on the UI thread,
 * where the players were made.
 */
class StandaloneVideoPlayer(reactContext: ReactApplicationContext) : NativeStandaloneVideoPlayerSpec(reactContext) {

    /**
     * The lookup does nothing for an index outside the list, for example 2.0 when only players 0
     * and 1 exist. toInt truncates, so 1.9 addresses player 1.
     */
    private fun withPlayer(playerId: Double, action: (PlayerVideo) -> Unit) {
        UiThreadUtil.runOnUiThread {
            PlayerVideo.instances.getOrNull(playerId.toInt())?.let(action)
        }
    }

    /**
     * The promise is settled exactly once, on the UI thread: it is rejected when the index has no
     * player, and otherwise resolved with what value computes from that player.
     */
    private fun answer(playerId: Double, promise: Promise, value: (PlayerVideo) -> Any) {
        UiThreadUtil.runOnUiThread {
            val instance = PlayerVideo.instances.getOrNull(playerId.toInt())
            if (instance == null) {
                promise.reject("E_NO_PLAYER", "No player ${playerId.toInt()}")
            } else {
                promise.resolve(value(instance))
            }
        }
    }

    // Kept for NativeEventEmitter on the JS side.
    override fun addListener(eventName: String) {}

    override fun removeListeners(count: Double) {}

    /**
     * Nothing is returned, so JS must count its own calls. The new player's id is the list size
     * before the add, so ids run 0, 1, 2 in the order these posts execute.
     */
    override fun newInstance() {
        UiThreadUtil.runOnUiThread { PlayerVideo.instances.add(PlayerVideo(reactApplicationContext)) }
    }

    /**
     * Each player is released before the list is emptied. Ids therefore restart at 0, and an id
     * kept from before now either misses or addresses a newer player.
     */
    override fun clear() {
        UiThreadUtil.runOnUiThread {
            PlayerVideo.instances.forEach { it.player.release() }
            PlayerVideo.instances.clear()
        }
    }

    /**
     * The start position is scaled to milliseconds and truncated by toLong, for example 2.5 s
     * becomes 2500 ms.
     */
    override fun load(playerId: Double, url: String, isHls: Boolean, loop: Boolean, isSilent: Boolean, startPosition: Double) =
        withPlayer(playerId) { it.load(url, isHls, loop, isSilent, (startPosition * 1000).toLong()) }

    override fun play(playerId: Double) = withPlayer(playerId) { it.player.play() }

    override fun pause(playerId: Double) = withPlayer(playerId) { it.player.pause() }

    /**
     * Pausing and then seeking to 0 leaves the media loaded and waiting at its start.
     */
    override fun stop(playerId: Double) = withPlayer(playerId) {
        it.player.pause()
        it.player.seekTo(0)
    }

    override fun unload(playerId: Double) = withPlayer(playerId) { it.unload() }

    override fun seek(playerId: Double, position: Double) = withPlayer(playerId) { it.player.seekTo((position * 1000).toLong()) }

    /**
     * The step is added to the current position in milliseconds, for example 10 s from 4000 ms
     * seeks to 14000 ms.
     */
    override fun seekForward(playerId: Double, seconds: Double) =
        withPlayer(playerId) { it.player.seekTo(it.player.currentPosition + (seconds * 1000).toLong()) }

    /**
     * The result is clamped at 0, so rewinding 10 s from 4000 ms seeks to 0 instead of -6000.
     */
    override fun seekRewind(playerId: Double, seconds: Double) =
        withPlayer(playerId) { it.player.seekTo((it.player.currentPosition - (seconds * 1000).toLong()).coerceAtLeast(0)) }

    /**
     * Muting sets volume 0 and unmuting sets 1, so any other earlier level is not restored.
     * getMuted reports muted only for a volume of exactly 0.
     */
    override fun setMuted(playerId: Double, muted: Boolean) = withPlayer(playerId) { it.player.volume = if (muted) 0f else 1f }

    override fun getMuted(playerId: Double, promise: Promise) = answer(playerId, promise) { it.player.volume == 0f }

    // Before the media is prepared the duration is unknown (C.TIME_UNSET < 0), answered as 0.
    override fun getDuration(playerId: Double, promise: Promise) =
        answer(playerId, promise) { it.player.duration.coerceAtLeast(0) / 1000.0 }

    /**
     * Milliseconds are divided by 1000.0, so 12345 ms answers 12.345.
     */
    override fun getProgress(playerId: Double, promise: Promise) = answer(playerId, promise) { it.player.currentPosition / 1000.0 }

    override fun setSpeed(playerId: Double, speed: Double) = withPlayer(playerId) { it.player.setPlaybackSpeed(speed.toFloat()) }

    /**
     * Nothing happens when boundView is null or its get() gives null.
     */
    override fun refreshCompositor(playerId: Double) = withPlayer(playerId) { it.boundView?.get()?.refreshCompositor() }
}
