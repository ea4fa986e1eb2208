/*
 * Shows two duet singers' avatars, one red and one blue, and marks who is currently singing by
 * fading a grayscale copy of each avatar in or out over its colour version. Song-division changes
 * arrive through a listener that initialize registers and onDetachedFromWindow removes; each
 * change is moved to the UI thread and then posted again before the alpha animations run. Avatar
 * images are downloaded on a background thread from URLs held in AppSettings and
 * DuetAuthorRecordingEntity, then handed to setUserAvatar, which posts back to the view. The
 * setJoiningDuoInfoView and setPlayingView modes change the container width, the duet label and
 * the horizontal offsets of the two indicator containers.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.ButterKnife

import com.facebook.react.bridge.UiThreadUtil
import com.beltavia.common.ISingTextView
import com.beltavia.common.LayoutUtil
import com.beltavia.karaoke.recording.main.DuetAuthorRecordingEntity
import com.beltavia.state.AppSettings
import com.beltavia.state.RecordingSongDivision
import com.beltavia.state.RecordingSongDivisionListener

import java.io.ByteArrayInputStream
import java.net.URL

class SingingUserIndicator(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {

    /**
     * Widths and spacings in this group are given in dp and converted with LayoutUtil.dpToPx where
     * they are used: 71 wide without the duet label, 103 wide with it.
     */
    private val avatarsOnlyViewWidth = 71
    private val avatarsWithModeViewTextWidth = 103
    /**
     * A negative value, so adding it to a translation pulls the red container further left, toward
     * the blue one.
     */
    private val joiningDuoAvatarsSpacing = -12
    private val playingDuoAvatarSpacing: Float = 5F
    /**
     * Worked example for the offsets: setBlueIndicatorAtFront moves blue by +16 and red by -16 - 5
     * - 12 = -33, while setRedIndicatorAtFront leaves blue at 0 and moves red by -5 - 12 = -17.
     */
    private val indicatorsSwapDistance: Float = 16F
    /**
     * Both placeholder drawables are passed to desaturateImage, which casts its input to
     * BitmapDrawable, so these resources must decode as bitmaps or setupView throws.
     */
    private val unknownBlueUserAvatarImage: Drawable = resources.getDrawable(R.drawable.ic_owner_color_blue_avatar, null)
    private val unknownRedUserAvatarImage: Drawable = resources.getDrawable(R.drawable.ic_owner_color_red_avatar, null)

    @BindView(R.id.componentContainer)
    lateinit var componentContainer: ConstraintLayout

    @BindView(R.id.duetText)
    lateinit var duetText: ISingTextView

    @BindView(R.id.redIndicatorContainer)
    lateinit var redIndicatorContainer: ConstraintLayout

    @BindView(R.id.redUserAvatarContainer)
    lateinit var redUserAvatarContainer: ConstraintLayout

    @BindView(R.id.redUserActiveAvatar)
    lateinit var redUserActiveAvatar: ImageView

    @BindView(R.id.redUserInactiveAvatar)
    lateinit var redUserInactiveAvatar: ImageView

    @BindView(R.id.blueIndicatorContainer)
    lateinit var blueIndicatorContainer: ConstraintLayout

    @BindView(R.id.blueUserAvatarContainer)
    lateinit var blueUserAvatarContainer: ConstraintLayout

    @BindView(R.id.blueUserActiveAvatar)
    lateinit var blueUserActiveAvatar: ImageView

    @BindView(R.id.blueUserInactiveAvatar)
    lateinit var blueUserInactiveAvatar: ImageView

    @BindView(R.id.unknownRedUserAvatar)
    lateinit var unknownRedUserAvatar: ImageView

    @BindView(R.id.unknownBlueUserAvatar)
    lateinit var unknownBlueUserAvatar: ImageView

    @BindView(R.id.unknownBlueUserInactive)
    lateinit var unknownBlueUserInactive: ImageView

    @BindView(R.id.unknownRedUserInactiveAvatar)
    lateinit var unknownRedUserInactiveAvatar: ImageView

    /**
     * Set to true when setUserAvatar receives a real image for that colour, and cleared again by
     * reset.
     */
    private var hasRedUserOwnAvatar = false
    private var hasBlueUserOwnAvatar = false

    init {
        // The layout must be inflated before ButterKnife binds the lateinit fields, and setupView
        // needs those fields bound.
        inflate(context, R.layout.view_singing_user_indicators, this)
        ButterKnife.bind(this)

        setupView()
    }

    // Updates the avatar highlighting whenever the currently sung song part changes
    var observer: RecordingSongDivisionListener = object : RecordingSongDivisionListener {
        // The listener may be called off the main thread, so the view work is moved to the UI
        // thread before it touches any views.
        override fun onRecordingSongDivisionChanged(value: RecordingSongDivision) {
            UiThreadUtil.runOnUiThread {
                handleCurrentlyPlayedSongDivisionPartChange(value)
            }
        }
    }

    /**
     * RED or BLUE greys out the other singer and shows the named one in colour; ALL shows both in
     * colour. Posting defers the animations until the view's message queue runs them.
     */
    private fun handleCurrentlyPlayedSongDivisionPartChange(value: RecordingSongDivision) {
        post {
            when (value) {
                RecordingSongDivision.RED -> {
                    setUserInactive(RecordingSongDivision.BLUE)
                    setUserActive(RecordingSongDivision.RED)
                }
                RecordingSongDivision.BLUE -> {
                    setUserInactive(RecordingSongDivision.RED)
                    setUserActive(RecordingSongDivision.BLUE)
                }
                RecordingSongDivision.ALL -> {
                    setUserActive(RecordingSongDivision.RED)
                    setUserActive(RecordingSongDivision.BLUE)
                }
            }
        }
    }

    private fun prepareCurrentUserAvatar() {
        val state = AppSettings.accessors
        // The current user's avatar goes to the part they selected in songDivisionState.
        downloadAvatarForUser(state.photoUrl, state.songDivisionState.value)
    }

    private fun prepareDuetAuthorUserAvatar() {
        // The duet author's avatar goes to whichever part is left over for the partner.
        downloadAvatarForUser(DuetAuthorRecordingEntity.sharedInstance.authorPhotoUrl, AppSettings.accessors.songDivisionState.getPartnersSongDivision())
    }

    // Returns a grayscale copy of the given bitmap drawable
    private fun desaturateImage(originalImage: Drawable): Drawable {
        val inputBitmap = (originalImage as BitmapDrawable).bitmap
        val paint = Paint()
        val cm = ColorMatrix()
        // A saturation of 0 turns every colour into its gray equivalent.
        cm.setSaturation(0F)
        val f = ColorMatrixColorFilter(cm)
        paint.colorFilter = f

        // A bitmap's config can be null, so ARGB_8888 is used as the fallback and a new output
        // bitmap is always created.
        val output = Bitmap.createBitmap(
            inputBitmap.width,
            inputBitmap.height, inputBitmap.config ?: Bitmap.Config.ARGB_8888
        )

        // The source is drawn through the grayscale filter at the origin, so the output has the
        // same size as the input.
        Canvas(output).drawBitmap(inputBitmap, 0F, 0F, paint)

        return BitmapDrawable(resources, output)
    }

    /**
     * Blue moves right and red moves left by the swap distance plus both spacings; bringToFront
     * then draws blue over the overlapping red.
     */
    private fun setBlueIndicatorAtFront() {
        blueIndicatorContainer.translationX = LayoutUtil.dpToPx(indicatorsSwapDistance)

        redIndicatorContainer.translationX = LayoutUtil.dpToPx(
            -indicatorsSwapDistance + -playingDuoAvatarSpacing + joiningDuoAvatarsSpacing)

        blueIndicatorContainer.bringToFront()
    }

    /**
     * Blue goes back to its layout position and red keeps only the spacing offset, then red is
     * drawn on top.
     */
    private fun setRedIndicatorAtFront() {
        blueIndicatorContainer.translationX = LayoutUtil.dpToPx(0F)

        redIndicatorContainer.translationX = LayoutUtil.dpToPx(-playingDuoAvatarSpacing + joiningDuoAvatarsSpacing)

        redIndicatorContainer.bringToFront()
    }

    /**
     * Fades out both grayscale layers for this colour, the placeholder and the user's own, over
     * 300 ms so the colour images show; the colour views themselves are left untouched.
     */
    private fun setUserActive(activeUserColor: RecordingSongDivision) {
        val unknownActiveUserAvatarInactive = if (activeUserColor == RecordingSongDivision.RED) {
            unknownRedUserInactiveAvatar
        } else {
            unknownBlueUserInactive
        }

        val activeUserAvatarInactive = if (activeUserColor == RecordingSongDivision.RED) {
            redUserInactiveAvatar
        } else {
            blueUserInactiveAvatar
        }

        unknownActiveUserAvatarInactive.animate().alpha(0f).setDuration(300).start()
        activeUserAvatarInactive.animate().alpha(0f).setDuration(300).start()
    }

    /**
     * The reverse of setUserActive: fades this colour's grayscale layers back in to full opacity
     * over 300 ms.
     */
    private fun setUserInactive(inactiveUserColor: RecordingSongDivision) {
        val unknownInactiveUserAvatarInActive = if (inactiveUserColor == RecordingSongDivision.RED) {
            unknownRedUserInactiveAvatar
        } else {
            unknownBlueUserInactive
        }

        val inactiveUserAvatarInActive = if (inactiveUserColor == RecordingSongDivision.RED) {
            redUserInactiveAvatar
        } else {
            blueUserInactiveAvatar
        }

        unknownInactiveUserAvatarInActive.animate().alpha(1f).setDuration(300).start()
        inactiveUserAvatarInActive.animate().alpha(1f).setDuration(300).start()
    }

    private fun setupDesaturatedImageViews() {
        // Placeholder grayscale images are computed locally, so the unknown-user state works
        // before any download finishes.
        unknownBlueUserInactive.setImageDrawable(desaturateImage(unknownBlueUserAvatarImage))
        unknownRedUserInactiveAvatar.setImageDrawable(desaturateImage(unknownRedUserAvatarImage))
    }

    private fun setupView() {
        setupDesaturatedImageViews()
        // Clipping to the background outline trims the avatars to the background drawable's shape.
        blueUserAvatarContainer.outlineProvider = ViewOutlineProvider.BACKGROUND
        blueUserAvatarContainer.clipToOutline = true
        redUserAvatarContainer.outlineProvider = ViewOutlineProvider.BACKGROUND
        redUserAvatarContainer.clipToOutline = true
        duetText.typeface = LayoutUtil.getBoldTypeFace(context)
    }

    /**
     * A null URL returns without doing anything. The blocking network read runs on a new thread;
     * any exception is printed and dropped, and an image that cannot be decoded returns without
     * changing the view.
     */
    fun downloadAvatarForUser(imageUrlString: String?, songPart: RecordingSongDivision) {
        if (imageUrlString == null) return

        Thread {
            try {
                val imageUrl = URL(imageUrlString)
                val imageContentsAsByteArray = imageUrl.readBytes()
                val image = Drawable.createFromStream(ByteArrayInputStream(imageContentsAsByteArray), imageUrl.toString())
                image ?: return@Thread
                // This runs on the download thread; setUserAvatar posts the view changes to the UI
                // thread.
                setUserAvatar(image, songPart)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    /**
     * Without animation the view becomes invisible at once; otherwise it fades to alpha 0 over 300
     * ms and becomes invisible only when the fade ends.
     */
    fun hide(withoutAnimation: Boolean = false) {
        if (withoutAnimation) {
            visibility = View.INVISIBLE
        } else {
            animate()
                .alpha(0F)
                .setDuration(300)
                .withEndAction { visibility = View.INVISIBLE }
                .start()
        }
    }

    fun initialize() {
        val state = AppSettings.accessors

        // The observer registered here is the one onDetachedFromWindow unregisters.
        state.divisionSelection.registerObserver(observer)

        // In join-duo mode both avatars are fetched right away through prepare.
        if (state.recordingMode.isJoinDuoMode()) {
            prepare()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the listener stops division changes from reaching a view that has left the
        // window.
        AppSettings.accessors.divisionSelection.unregisterObserver(observer)
    }

    fun prepare() {
        // The current user's avatar is always requested; the duet author's is requested only in
        // join-duo mode.
        prepareCurrentUserAvatar()

        if (AppSettings.accessors.recordingMode.isJoinDuoMode()) {
            prepareDuetAuthorUserAvatar()
        }
    }

    fun removeSaturation() {
        // Same as receiving ALL, which shows both singers in colour.
        handleCurrentlyPlayedSongDivisionPartChange(RecordingSongDivision.ALL)
    }

    /**
     * Clears both users' own images and hides both of their layers, so only the placeholder
     * avatars stay visible, then rebuilds the grayscale placeholders.
     */
    fun reset() {
        blueUserActiveAvatar.setImageDrawable(null)
        redUserActiveAvatar.setImageDrawable(null)
        hasBlueUserOwnAvatar = false
        hasRedUserOwnAvatar = false
        redUserActiveAvatar.visibility = View.INVISIBLE
        redUserInactiveAvatar.visibility = View.INVISIBLE
        blueUserActiveAvatar.visibility = View.INVISIBLE
        blueUserInactiveAvatar.visibility = View.INVISIBLE
        setupDesaturatedImageViews()
    }

    fun setJoiningDuoInfoView() {
        duetText.visibility = View.VISIBLE
        // The container grows to 103 dp to make room for the duet label shown on the line above.
        componentContainer.layoutParams.width = LayoutUtil.dpToPx(avatarsWithModeViewTextWidth)
        removeSaturation()
        // The indicator for the current user's part is brought to the front; any value other than
        // BLUE puts red in front.
        if (AppSettings.accessors.songDivisionState.value == RecordingSongDivision.BLUE) {
            setBlueIndicatorAtFront()
        } else {
            setRedIndicatorAtFront()
        }
    }

    fun setPlayingView() {
        // Both translations go back to 0, which undoes either of the front-swapping offsets.
        redIndicatorContainer.translationX = LayoutUtil.dpToPx(0F)
        blueIndicatorContainer.translationX = LayoutUtil.dpToPx(0F)
        duetText.visibility = View.GONE
        componentContainer.layoutParams.width = LayoutUtil.dpToPx(avatarsOnlyViewWidth)
    }

    fun setUserAvatar(userAvatar: Drawable, songPart: RecordingSongDivision) {
        // Posting keeps these view changes on the UI thread, because callers such as
        // downloadAvatarForUser run on a worker thread.
        post {
            when (songPart) {
                RecordingSongDivision.RED -> {
                    hasRedUserOwnAvatar = true
                    redUserActiveAvatar.visibility = View.VISIBLE
                    redUserInactiveAvatar.visibility = View.VISIBLE
                    redUserActiveAvatar.setImageDrawable(userAvatar)
                    // The grayscale layer gets a desaturated copy of the same avatar, so fading it
                    // in or out switches between gray and colour.
                    redUserInactiveAvatar.setImageDrawable(desaturateImage(userAvatar))
                }
                RecordingSongDivision.BLUE -> {
                    hasBlueUserOwnAvatar = true
                    blueUserActiveAvatar.visibility = View.VISIBLE
                    blueUserInactiveAvatar.visibility = View.VISIBLE
                    blueUserActiveAvatar.setImageDrawable(userAvatar)
                    blueUserInactiveAvatar.setImageDrawable(desaturateImage(userAvatar))
                }
                // ALL matches no single singer, so no avatar is set.
                RecordingSongDivision.ALL -> {
                }
            }
        }
    }

    fun show() {
        // When the division state is ALL the method returns and the view's visibility is left as
        // it was.
        if (AppSettings.accessors.songDivisionState.value == RecordingSongDivision.ALL) return

        // Alpha starts at 0 before the view becomes visible, so it fades in from transparent
        // instead of flashing at full opacity.
        alpha = 0F
        visibility = View.VISIBLE

        animate()
            .alpha(1F)
            .setDuration(300)
            .start()
    }
}
