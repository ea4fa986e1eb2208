package com.jaldarix

import android.content.Context
import android.graphics.Matrix
import android.view.TextureView
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.ui.PlayerView
import java.lang.ref.WeakReference

/**
 * Custom PlayerView: aspect-correct scaling of the video surface, first-frame
 * reveal and safe rebind of the SurfaceView.
 */
class MyPlayerView : PlayerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: android.util.AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: android.util.AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var isBound = false

    /** -1 = not bound, ≥0 = index in PlayerVideo.instances */
    var playerInstance = -1

    internal var attachedPlayer: Player? = null
        private set

    /** true after the first rendered frame - reset when unbound */
    private var hasRenderedFirstFrame = false

    // ── Aspect scaling ───────────────────────────────────────────────────────
    //
    // Video size reported by the player. The TextureView surface is scaled so
    // the source keeps its display aspect ratio, taking the pixel aspect (PAR)
    // and the unapplied rotation into account.
    private var videoW = 0
    private var videoH = 0
    private var videoPixelRatio = 1f
    private var videoUnappliedRotation = 0

    private val aspectListener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            videoW = videoSize.width
            videoH = videoSize.height
            videoPixelRatio = videoSize.pixelWidthHeightRatio
            videoUnappliedRotation = videoSize.unappliedRotationDegrees
            applyContentTransform()
        }
    }

    /** Compute and apply the scale transform on the TextureView. */
    private fun applyContentTransform() {
        val surface = videoSurfaceView ?: return
        val w = width.toFloat()
        val h = height.toFloat()
        // Before layout, or before the player reports a size, a dimension is 0. Skipping here
        // avoids a zero or infinite aspect; the transform is applied again on resize or on the
        // next size event.
        if (w <= 0 || h <= 0 || videoW <= 0 || videoH <= 0) return

        // Display aspect (W/H) accounting for anamorphic pixels.
        var srcAspect = (videoW.toFloat() * videoPixelRatio) / videoH.toFloat()
        // The decoded frame is rotated by unappliedRotationDegrees; the
        // on-screen AR swaps for 90/270.
        if (videoUnappliedRotation == 90 || videoUnappliedRotation == 270) {
            // Example: 1920x1080 with 90° unapplied rotation gives srcAspect 0.5625 instead of
            // 1.778.
            srcAspect = 1f / srcAspect
        }
        val targetAspect = w / h

        val sx: Float
        val sy: Float
        // Example: 1920x1080 at PAR 1 in a 1080x1920 view gives srcAspect 1.778 and targetAspect
        // 0.5625, so sx = 3.16 and sy = 1. The frame fills the height and the sides are cropped.
        if (srcAspect > targetAspect) {
            // Source wider than container -> fill height, crop sides.
            sx = srcAspect / targetAspect
            sy = 1f
        } else {
            // Source taller -> fill width, crop top/bottom.
            sx = 1f
            sy = targetAspect / srcAspect
        }

        (surface as? TextureView)?.let { tv ->
            val m = Matrix()
            // Scale around the center of the view.
            m.setScale(sx, sy, w / 2f, h / 2f)
            tv.setTransform(m)
            tv.invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The target aspect depends on the view size, so the scale must be recomputed whenever it
        // changes.
        applyContentTransform()
    }

    // Re-attaches the SurfaceView to the player and toggles its visibility
    // so the compositor redraws the surface
    fun refreshCompositor() {
        val sv = videoSurfaceView as? android.view.SurfaceView ?: return
        val p  = attachedPlayer ?: return
        // Before the first frame there is nothing on the surface to redraw, so this is a no-op.
        if (!hasRenderedFirstFrame) return
        p.clearVideoSurfaceView(sv)
        p.setVideoSurfaceView(sv)
        sv.setVisibility(android.view.View.INVISIBLE)
        // Visibility is restored on a later main-loop pass, so the INVISIBLE state is applied
        // first.
        android.os.Handler(android.os.Looper.getMainLooper()).post {
            sv.setVisibility(android.view.View.VISIBLE)
        }
    }

    /** Hides the view until the bound player has rendered its first frame */
    fun awaitFirstFrame() {
        val idx = playerInstance
        // The index may be -1 or stale after instances shrank; either way the view stays as it is.
        if (idx < 0 || idx >= PlayerVideo.instances.size) return
        val instance = PlayerVideo.instances[idx]
        if (instance.hasRenderedFirstFrame) {
            // Frame already decoded - reveal immediately
            hasRenderedFirstFrame = true
            alpha = 1f
            // Notify the ready-for-display listener
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                instance.readyForDisplayChanged?.invoke()
            }
            return
        }
        alpha = 0f
        val viewRef = WeakReference(this)
        instance.setViewReadyForDisplayCallback {
            android.os.Handler(android.os.Looper.getMainLooper()).post {
                // The weak reference lets a released view be collected. The isBound check stops a
                // late callback from revealing a view already unbound or reset for the pool.
                val v = viewRef.get() ?: return@post
                if (!v.isBound) return@post
                v.hasRenderedFirstFrame = true
                if (v.alpha < 1f) {
                    v.animate().alpha(1f).setDuration(150).start()
                }
            }
        }
    }

    /**
     * Reset all bind state and the surface transforms so this PlayerView can
     * be reused from a pool.
     */
    fun resetForPool() {
        // Cancel any running fade before forcing alpha to 1.
        animate().cancel()
        alpha = 1f
        isBound = false
        playerInstance = -1
        hasRenderedFirstFrame = false
        videoW = 0
        videoH = 0
        videoPixelRatio = 1f
        videoUnappliedRotation = 0
        // Reset surface scaling (SurfaceView) and transform (TextureView).
        (videoSurfaceView as? android.view.SurfaceView)?.let { sv ->
            sv.scaleX = 1f
            sv.scaleY = 1f
        }
        (videoSurfaceView as? TextureView)?.let { tv ->
            tv.setTransform(null)
        }
    }

    /**
     * Set the player instance and track its video size
     */
    override fun setPlayer(player: Player?) {
        // Detach the listener from the previous player first, so a player bound elsewhere no
        // longer rewrites this view's video size.
        attachedPlayer?.removeListener(aspectListener)
        super.setPlayer(player)
        attachedPlayer = player
        if (player != null) {
            player.addListener(aspectListener)
            val videoSize = player.videoSize
            videoW = videoSize.width
            videoH = videoSize.height
            videoPixelRatio = videoSize.pixelWidthHeightRatio
            videoUnappliedRotation = videoSize.unappliedRotationDegrees
        } else {
            videoW = 0
            videoH = 0
            hasRenderedFirstFrame = false
        }
        applyContentTransform()
    }

    /**
     * Decouple the player from this view while keeping the SurfaceView alive.
     *
     * Unlike setPlayer(null), this leaves videoSurfaceView intact and only
     * drops the player ref.
     */
    fun unbindPreserveSurface() {
        attachedPlayer?.removeListener(aspectListener)
        attachedPlayer = null
        isBound = false
        hasRenderedFirstFrame = false
    }
}
