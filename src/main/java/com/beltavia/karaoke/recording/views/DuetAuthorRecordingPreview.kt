/*
 * Shows a preview of the duet author's recording in a clipped panel: a muted video played through
 * ExoVideoPlayer when the shared DuetAuthorRecordingEntity is a video, otherwise the author's
 * cover image loaded with Glide. Setup runs from init and does its work only in join-duet mode,
 * where it records the active song division and prepares the cover. On attach, the view either
 * sets up the video from the entity's current recording path or waits for that path through an
 * observer, and it listens for song-division changes so the panel is dimmed while the other part
 * is sung. Callers drive playback with play, pause and stop and learn that the video ended through
 * onEnded.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.Player
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import butterknife.BindView
import butterknife.ButterKnife
import callbacks.ActionCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.facebook.react.bridge.UiThreadUtil
import com.beltavia.karaoke.recording.main.DuetAuthorRecordingEntity
import com.beltavia.karaoke.recording.other.UserRecordingCover
import com.beltavia.karaoke.recording.processing.player.ExoVideoPlayer
import com.beltavia.state.AppSettings
import com.beltavia.state.RecordingSongDivision
import com.beltavia.state.RecordingSongDivisionListener
import com.beltavia.state.ValueChangeListener
import java.io.File

class DuetAuthorRecordingPreview(
        context: Context,
        attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    @BindView(R.id.authorRecordingPreviewCover) lateinit var authorRecordingPreviewCover: ImageView
    @BindView(R.id.authorRecordingPreviewBaseView) lateinit var authorRecordingPreviewBaseView: ConstraintLayout
    @BindView(R.id.authorRecordingPreviewDimView) lateinit var authorRecordingPreviewDimView: View
    @BindView(R.id.authorRecordingSimpleExoPlayerView) lateinit var authorRecordingSimpleExoPlayerView: PlayerView

    /**
     * Each preview creates its own player, which setupVideo loads and play, pause and stop drive.
     */
    private val player: ExoVideoPlayer = ExoVideoPlayer(context)
    /**
     * Set from songDivisionState once in setup and compared against each division change to decide
     * whether to dim.
     */
    private var activeSongDivision: RecordingSongDivision = RecordingSongDivision.ALL
    private val duetAuthorRecordingEntity: DuetAuthorRecordingEntity = DuetAuthorRecordingEntity.sharedInstance

    /**
     * Assigned in init; registered on attach only while the recording path has no value yet.
     */
    private lateinit var duetAuthorRecordingPathObserver: ValueChangeListener<String?>
    lateinit var observer: RecordingSongDivisionListener

    /**
     * Invoked when the player reports that the video finished playing.
     */
    var onEnded: ActionCallback? = null

    init {
        inflate(context, R.layout.duet_author_recording_preview, this)
        ButterKnife.bind(this)
        setup()

        // Ignores null and empty paths, so only a non-empty path reaches setupVideo.
        this.duetAuthorRecordingPathObserver = object: ValueChangeListener<String?> {
            override fun onValueChanged(path: String?) {
                if (path == null) return
                if (path.isEmpty()) return

                setupVideo(path)
            }
        }

        this.observer = object : RecordingSongDivisionListener {
            override fun onRecordingSongDivisionChanged(value: RecordingSongDivision) {
                // The handler runs through UiThreadUtil so that its view work happens on the UI
                // thread.
                UiThreadUtil.runOnUiThread(Runnable {
                    handleCurrentlyPlayedSongDivisionPartChange(value)
                })
            }
        }
    }

    // Dims the preview while a part other than the active one is being sung
    private fun handleCurrentlyPlayedSongDivisionPartChange(value: RecordingSongDivision) {
        post({
            // For example, with BLUE active, a change to RED dims the panel, while BLUE or ALL
            // clears the dim.
            if (value != RecordingSongDivision.ALL && value != activeSongDivision) {
                this.animateShowDimView()
            } else {
                this.animateHideDimView()
            }
        })
    }

    private fun setupCover() {
        val entity = DuetAuthorRecordingEntity.sharedInstance
        // Only non-video recordings get a cover; for video recordings setupVideo shows the player
        // instead.
        if (! entity.isVideo) {
            val authorCover: UserRecordingCover? = entity.authorCover
            if (authorCover != null) {
                // The image loads only once the cover reports its file path; that path is also
                // saved as duetAuthorCoverPath in AppSettings and the cover is made visible.
                authorCover.onReady = { authorCoverPath ->
                    val authorCoverFile = File(authorCoverPath)
                    val options: RequestOptions = RequestOptions()
                    options.centerCrop()

                    Glide.with(this)
                            .load(authorCoverFile)
                            .apply(options)
                            .listener(object : RequestListener<Drawable> {
                                // Returning false after logging lets Glide go on with its default
                                // failure handling on the target.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                    Log.d(this@DuetAuthorRecordingPreview::class.java.simpleName, "setupCover: error")
                                    return false
                                }

                                // Returning false lets Glide put the loaded drawable into the
                                // cover view.
                                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean) = false
                            })
                            .into(authorRecordingPreviewCover)
                    AppSettings.accessors.duetAuthorCoverPath = authorCoverPath
                    authorRecordingPreviewCover.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setupVideo(path: String) {
        val entity = DuetAuthorRecordingEntity.sharedInstance
        if (! entity.isVideo) return

        // The player and its view are configured on the main thread, since this can be reached
        // from the path observer's callback.
        Handler(Looper.getMainLooper()).post(Runnable {
            player.load(path, false)
            // Volume zero keeps the preview silent.
            player.setVolume(0f)
            authorRecordingSimpleExoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            authorRecordingSimpleExoPlayerView.useController = false
            authorRecordingPreviewBaseView.clipToOutline = true
            val exoPlayer: Player? = player.exoPlayer
            // The player view is bound only when the wrapper exposes a player instance.
            if (exoPlayer != null)
                authorRecordingSimpleExoPlayerView.player = exoPlayer

            // The video view is shown only after loading completes.
            player.onDidLoad {
                authorRecordingSimpleExoPlayerView.visibility = View.VISIBLE
            }

            player.onFinishedPlaying {
                onEnded?.invoke()
            }
        })
    }

    fun animateHideDimView() {
        authorRecordingPreviewDimView.animate()
                .alpha(0f)
                .setDuration(200L)
                .start()
        authorRecordingPreviewDimView.visibility = View.GONE
    }

    fun animateShowDimView() {
        authorRecordingPreviewDimView.visibility = View.VISIBLE
        authorRecordingPreviewDimView.animate()
                .alpha(0.5f)
                .setDuration(200L)
                .start()
    }

    fun hide() {
        // Only the base panel is toggled; this layout and the dim view keep their state.
        this.authorRecordingPreviewBaseView.visibility = View.INVISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Registered only when joining a duet; onDetachedFromWindow uses the same check so register
        // and unregister stay paired.
        AppSettings.accessors.run {
            if (recordingMode.isJoinDuoMode()) divisionSelection.registerObserver(this@DuetAuthorRecordingPreview.observer)
        }

        // With no path yet, the view waits for one through the observer; otherwise the video is
        // set up at once.
        if (duetAuthorRecordingEntity.duetAuthorRecordingPath.latestValue() == null) {
            DuetAuthorRecordingEntity.sharedInstance.duetAuthorRecordingPath.registerObserver(duetAuthorRecordingPathObserver)
        } else {
            this.setupVideo(duetAuthorRecordingEntity.duetAuthorRecordingPath.latestValue().toString())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        AppSettings.accessors.run {
            if (recordingMode.isJoinDuoMode()) divisionSelection.unregisterObserver(this@DuetAuthorRecordingPreview.observer)
        }

        // The path observer was registered on attach only if the path was missing then, so it is
        // removed only when present.
        if (DuetAuthorRecordingEntity.sharedInstance.duetAuthorRecordingPath.hasObserver(duetAuthorRecordingPathObserver)) {
            DuetAuthorRecordingEntity.sharedInstance.duetAuthorRecordingPath.unregisterObserver(duetAuthorRecordingPathObserver)
        }
    }

    fun pause() {
        player.pause()
    }

    fun play() {
        // Seeking to zero makes every play start from the beginning.
        player.seek(0)
        player.play()
    }

    fun setup() {
        AppSettings.accessors.apply {
            // When not joining a duet, activeSongDivision stays ALL, no cover is set up and no
            // division observer is registered, so division changes never dim the preview.
            if (!recordingMode.isJoinDuoMode()) return

            activeSongDivision = songDivisionState.value
            // Clipping to the background's outline lets the background's shape crop the cover and
            // video.
            authorRecordingPreviewBaseView.outlineProvider = ViewOutlineProvider.BACKGROUND
            authorRecordingPreviewBaseView.clipToOutline = true

            setupCover()
        }
    }

    fun show() {
        this.authorRecordingPreviewBaseView.visibility = View.VISIBLE
    }

    fun stop() {
        player.stop()
    }
}
