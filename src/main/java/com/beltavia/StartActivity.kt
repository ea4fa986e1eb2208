/*
 * Shows a splash video on launch and then hands off to MainActivity. onCreate builds a TextureView
 * and a paused ExoPlayer, and the player is prepared only once the view's surface exists. On a
 * first launch, onResume stores the hand-off in pendingAction. Playback starts when the player
 * reports ready, and the hand-off runs when the video ends, on a player error, or after a 3-second
 * timer if playback has not started. On later resumes it skips the video and opens MainActivity at
 * once.
 */
package com.beltavia

import android.content.Intent
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer

import app.resources.LaunchState
import com.beltavia.analytics.MyAnalytics
import com.beltavia.common.EndpointBuilder
import com.beltavia.common.LayoutUtil
import com.beltavia.common.PlayerModel

import java.io.File

class StartActivity : AppCompatActivity() {

    private var player: ExoPlayer? = null
    private var textureView: TextureView? = null

    /**
     * Kept so the Surface wrapped around the TextureView's SurfaceTexture can be released in
     * onDestroy.
     */
    private var videoSurface: Surface? = null

    /**
     * Set by the STATE_READY callback so that scheduleStartCallback can start playback at once if
     * the player became ready before onResume.
     */
    private var playbackReady = false
    /**
     * Guards against starting twice and stops the 3-second fallback from leaving while the video
     * is playing.
     */
    private var playStarted = false
    /**
     * The hand-off to MainActivity; each path that runs it also clears it, so it fires at most
     * once through those paths.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarColor()
        // Runs before onResume, so the player and its listeners exist by the time
        // scheduleStartCallback reads playbackReady.
        createVideoPlayer()
        setupDirectories()
        MyAnalytics.initialize()
    }

    private fun setStatusBarColor() {
        window.statusBarColor = resources.getColor(R.color.status_bar_color)
        window.navigationBarColor = Color.rgb(149, 213, 243)
        LayoutUtil.setNavigationBarTheme(this, true)
    }

    override fun onResume() {
        super.onResume()

        // Only a launch that LaunchState does not yet report as launched waits for the video; the
        // flag is set afterwards so later resumes skip it.
        if (!LaunchState.isLaunched()) {
            scheduleStartCallback { openMainActivity() }
        } else {
            openMainActivity()
        }

        LaunchState.setLaunched(true)
    }

    private fun setupDirectories() {

        // Any home directory type other than the two known ones falls back to the internal cache
        // path.
        val homeDirectoryPath = when (PlayerModel.getInstance().homeDirType) {
            EndpointBuilder.HOME_DIR_TYPE_INTERNAL ->
                applicationContext.applicationInfo.dataDir + "/cache/recorderData"

            EndpointBuilder.HOME_DIR_TYPE_EXTERNAL ->
                Environment.getExternalStoragePublicDirectory("").path + "/isingRecorder"

            else -> applicationContext.applicationInfo.dataDir + "/cache/recorderData"
        }

        // The home path is stored before the temp path is read back from EndpointBuilder.
        EndpointBuilder.setHomeDirectoryPath(homeDirectoryPath)

        val homeDir = File(homeDirectoryPath)
        // Directories are created only when missing; an existing plain file at the path also
        // triggers mkdirs.
        if (!(homeDir.exists() && homeDir.isDirectory)) {
            homeDir.mkdirs()
            homeDir.setWritable(true)
        }

        val tempDir = File(EndpointBuilder.getTempDirectoryPath())
        if (!(tempDir.exists() && tempDir.isDirectory)) {
            tempDir.mkdirs()
            tempDir.setWritable(true)
        }
    }

    private fun openMainActivity() {
        val openMainIntent = Intent(this, MainActivity::class.java)
        // Extras, action and data are copied so that a launch intent such as a deep link reaches
        // MainActivity unchanged.
        val extras = intent.extras
        if (extras != null) {
            openMainIntent.putExtras(extras)
        }
        openMainIntent.action = intent.action
        openMainIntent.data = intent.data
        startActivity(openMainIntent)
        // Zero animations make the hand-off look seamless, and finish removes the splash from the
        // back stack.
        overridePendingTransition(0, 0)
        finish()
    }


    private fun createVideoPlayer() {
        try {
            val container = LinearLayout(this).apply {
                setBackgroundColor(Color.rgb(149, 213, 243))
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            textureView = TextureView(this)
            container.addView(
                textureView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            setContentView(container)
            WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false

            val videoUri = Uri.parse("android.resource://${packageName}/${R.raw.splash_video}")

            player = ExoPlayer.Builder(this).build().also { p ->
                p.setMediaItem(MediaItem.fromUri(videoUri))
                p.repeatMode = Player.REPEAT_MODE_OFF
                // The player is prepared later but stays paused until startPlayback, so the video
                // does not run before onResume decides to show it.
                p.playWhenReady = false

                p.addListener(object : Player.Listener {
                    override fun onPlayerError(error: PlaybackException) {
                        Log.e("SplashVideo", "ExoPlayer error: ${error.errorCodeName}", error)
                        // A playback error is treated like the end of the video, so the app moves
                        // on instead of waiting.
                        pendingAction?.invoke()
                        pendingAction = null
                    }

                    override fun onPlaybackStateChanged(state: Int) {
                        if (state == Player.STATE_READY) {
                            playbackReady = true
                            // Playback starts only if a hand-off is already pending; otherwise
                            // scheduleStartCallback starts it later via playbackReady.
                            pendingAction?.let { startPlayback(it) }
                        } else if (state == Player.STATE_ENDED) {
                            pendingAction?.invoke()
                            pendingAction = null
                        }
                    }

                    override fun onVideoSizeChanged(videoSize: VideoSize) {
                        applyVideoScale(videoSize.width, videoSize.height)
                    }
                })

                textureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    // Preparing here, not in onCreate, means STATE_READY can only arrive once
                    // there is a surface to draw on.
                    override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
                        val surface = Surface(st)
                        videoSurface = surface
                        player?.setVideoSurface(surface)
                        player?.prepare()
                    }
                    override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) = Unit
                    // Returning true lets the TextureView release the SurfaceTexture itself; the
                    // Surface wrapper is released in onDestroy.
                    override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean = true
                    override fun onSurfaceTextureUpdated(st: SurfaceTexture) = Unit
                }
            }
        } catch (e: Exception) {
            // If setup fails, the player may be null and never reach READY, so only the 3-second
            // fallback in scheduleStartCallback leads to MainActivity.
            Log.e("SplashVideo", "createVideoPlayer threw", e)
        }
    }

    private fun scheduleStartCallback(onFinish: () -> Unit) {
        pendingAction = onFinish

        // If the player is already ready, playback starts now; otherwise STATE_READY starts it, or
        // the timer below moves on.
        if (playbackReady) {
            startPlayback(onFinish)
        } else {
            // Fall back to continuing if playback never starts in time
            window.decorView.postDelayed({
                runPendingAction()
            }, 3000)
        }
    }

    /**
     * Does nothing once playback has started, so the timer never cuts off a playing video;
     * STATE_ENDED then runs the hand-off.
     */
    private fun runPendingAction() {
        if (playStarted) return
        pendingAction?.invoke()
        pendingAction = null
    }

    /**
     * onFinish is not run here; it stays in pendingAction and runs on STATE_ENDED or on an error.
     */
    private fun startPlayback(onFinish: () -> Unit) {
        if (playStarted) return
        playStarted = true
        player?.playWhenReady = true
    }

    override fun onDestroy() {
        // The player is released before the Surface it renders into.
        player?.release()
        player = null
        videoSurface?.release()
        videoSurface = null
        super.onDestroy()
    }

    /**
     * Rescales the TextureView, which otherwise stretches the video to fill it, so the video keeps
     * its aspect ratio and fits inside the view, centred. It returns early when the view has not
     * been laid out yet.
     */
    private fun applyVideoScale(videoW: Int, videoH: Int) {
        val tv = textureView ?: return
        if (videoW <= 0 || videoH <= 0) return

        val vw = tv.width.toFloat()
        val vh = tv.height.toFloat()
        if (vw <= 0f || vh <= 0f) return

        val videoAspect = videoW.toFloat() / videoH.toFloat()
        val viewAspect  = vw / vh

        var sx = 1f
        var sy = 1f

        // Example: a 1920x1080 video (aspect 1.778) in a 1080x1920 view (aspect 0.5625) gives sy =
        // 0.5625 / 1.778 ≈ 0.316, so the drawn height is about 607 px and 1080 / 607 ≈ 1.778
        // again.
        if (videoAspect > viewAspect) {
            sy = viewAspect / videoAspect
        } else {
            sx = videoAspect / viewAspect
        }

        val m = Matrix()
        m.setScale(sx, sy, vw / 2f, vh / 2f)
        tv.setTransform(m)
    }
}
