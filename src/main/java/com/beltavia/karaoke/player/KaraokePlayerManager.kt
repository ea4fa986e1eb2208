/*
 * Opens the native karaoke player in response to calls from React Native. showPlayerWithSongId
 * turns the JavaScript arguments into a song entity, remembers it, resets the stored playback
 * position and starts PlayerActivity with the entity under the "SONG_INFO" extra. playRecentSong
 * starts the same activity with the remembered entity, or shows a toast if there is none. The
 * remembered song is held only in this module instance, so a replay works only after
 * showPlayerWithSongId has run on the same instance.
 */
package com.beltavia.karaoke.player

import android.content.Intent
import android.widget.Toast
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import com.beltavia.codegen.NativeKaraokePlayerManagerSpec
import com.beltavia.common.PlayerSongStatus
import com.beltavia.common.SongSourceType
import com.beltavia.state.AppSettings

@ReactModule(name = "KaraokePlayerManager")
class KaraokePlayerManager(val context: ReactApplicationContext) : NativeKaraokePlayerManagerSpec(context) {

    /**
     * Last song passed to the player; stays null until showPlayerWithSongId runs.
     */
    private var previousSongInfo: BaseSongInfoEntity? = null

    override fun showPlayerWithSongId(
        id: Double,
        bgColor: String,
        bgImageUrl: String,
        artistName: String,
        songName: String,
        requiresPlus: Boolean,
        isUserVerified: Boolean,
        isUserSong: Boolean
    ) {
        val songInfo = BaseSongInfoEntity().apply {
            // JavaScript numbers arrive as Double, and toInt drops the fraction, so 42.0 becomes
            // "42"; values outside the Int range are clamped to Int's limits.
            this.songId = id.toInt().toString()
            coverColorString = bgColor
            backgroundUrl = bgImageUrl
            status = if (requiresPlus) {
                PlayerSongStatus.PLUS
            } else {
                PlayerSongStatus.FREE
            }
            this.isUserVerified = isUserVerified
            sourceType = if (isUserSong) {
                SongSourceType.USER
            } else {
                SongSourceType.iSING
            }
            this.artistName = artistName
            this.songTitle = songName
        }
        previousSongInfo = songInfo
        // The stored playback position is reset on every new song; playRecentSong leaves it as is,
        // so the recent song resumes where it stopped.
        AppSettings.accessors.songTime = 0

        val activityIntent = Intent(context, PlayerActivity::class.java).apply {
            // The module's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("SONG_INFO", songInfo)
        }
        context.startActivity(activityIntent)
    }

    override fun closeKaraokePlayer() {
    }

    override fun resetOrientation() {
    }

    override fun playRecentSong() {
        val recentSong = previousSongInfo

        if (recentSong == null) {
            Toast.makeText(context, "No recent song to play", Toast.LENGTH_SHORT).show()
        } else {
            val activityIntent = Intent(context, PlayerActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("SONG_INFO", recentSong)
            }
            context.startActivity(activityIntent)
        }
    }
}
