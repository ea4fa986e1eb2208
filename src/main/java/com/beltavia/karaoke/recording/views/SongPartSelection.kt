/*
 * An overlay view that lets the singer pick the blue or red song part, with the song's lyrics in a
 * scroll view above two buttons. The constructor inflates the layout and then sets things up in
 * three steps: setupView picks the title and visible buttons from the recording mode and the
 * stored division, setupSwipeGestures watches horizontal swipes on the lyrics, and setupButtons
 * wires the press handling. A button press stores the chosen division in AppSettings and reports
 * it through onSongPartSelected unless the mode is join duo, then calls hide(). show() and hide()
 * share the isVisible flag and run mirrored slide and fade animations on the same three views.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.beltavia.common.LayoutUtil
import com.beltavia.state.AppSettings
import com.beltavia.state.RecordingSongDivision

import animation.BezierInterpolatorFactory
import callbacks.ActionCallback

import kotlin.math.abs

/**
 * The layout is inflated in init before anything else, so every lateinit view field is set before
 * any other member runs.
 */
class SongPartSelection(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Minimum horizontal travel, in the touch event's pixel units, for a gesture on the lyrics to
     * count as a swipe; vertical drift must also stay under 60.
     */
    private val MIN_SWIPE_DISTANCE = 150
    /**
     * Durations in milliseconds, so showing takes 100 ms longer than hiding.
     */
    private val hideAnimationDuration = 300L
    private val showAnimationDuration = 400L;
    /**
     * Vertical pixel offsets for the slide animations: the lyrics move only 10 px while the bottom
     * container travels 136 px.
     */
    private val animationTransformDiff = 10f
    private val bottomButtonsTransformDiff = 136f

    /**
     * Control points passed to BezierInterpolatorFactory for show(); hide() uses a stock
     * AccelerateDecelerateInterpolator instead.
     */
    private val controlPoint1 = Pair(0.8f, 0.0f)
    private val controlPoint2 = Pair(0.2f, 1.0f)

    private lateinit var blueGroupButton: Button
    private lateinit var redGroupButton: Button
    private lateinit var modalTitle: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var bottomContainer: ConstraintLayout
    private lateinit var chooseGroupView: View
    private lateinit var drawerBackgroundWithSongColor: View
    private lateinit var songLyricsView: SongLyricsView
    private lateinit var bottomContainerBackground: View;
    private lateinit var buttonsContainer: LinearLayout;

    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP on the scroll view, relative to it, kept
     * as fields so the UP event can measure the swipe.
     */
    private var swipeStartX: Float = 0f
    private var swipeEndX: Float = 0f
    private var swipeStartY: Float = 0f
    private var swipeEndY: Float = 0f
    /**
     * Starts false, so hide() does nothing until show() has run once, whatever visibility the
     * layout starts with.
     */
    private var isVisible = false

    var onSwipeLeft: ActionCallback? = null
    var onSwipeRight: ActionCallback? = null
    /**
     * Called with the chosen part after it has been stored in AppSettings; never called in join
     * duo mode.
     */
    var onSongPartSelected: ((RecordingSongDivision) -> Unit)? = null

    init {
        inflate(context, R.layout.song_part_selection, this)

        blueGroupButton = findViewById(R.id.group_part_blue)
        redGroupButton = findViewById(R.id.group_part_red)
        modalTitle = findViewById(R.id.modal_title)
        scrollView = findViewById(R.id.scrollView)
        bottomContainer = findViewById(R.id.chooseGroupView)
        chooseGroupView = findViewById(R.id.chooseGroupView)
        drawerBackgroundWithSongColor = findViewById(R.id.drawerBackgroundWithSongColor)
        songLyricsView = findViewById(R.id.song_lyrics_view)
        bottomContainerBackground = findViewById(R.id.bottom_container_background)
        buttonsContainer = findViewById(R.id.buttons_container);

        // Children of the bottom container are clipped to the shape of its background.
        bottomContainer.outlineProvider = ViewOutlineProvider.BACKGROUND
        bottomContainer.clipToOutline = true

        blueGroupButton.typeface = LayoutUtil.getSemiboldTypeFace(context)
        redGroupButton.typeface = LayoutUtil.getSemiboldTypeFace(context)

        // setupView reads AppSettings only here, at construction, so a later change of mode or
        // division does not update the title or the buttons.
        setupView()
        setupSwipeGestures()
        setupButtons();
    }

    /**
     * Dims to 70% opacity over 100 ms; the end action sets the same alpha again so the final value
     * holds. animatePressUp reverses it.
     */
    private fun animatePressDown(button: Button) {
        button.animate()
                .alpha(0.7f)
                .setDuration(100)
                .withEndAction {
                    button.alpha = 0.7f
                }
                .start();
    }

    private fun animatePressUp(button: Button) {
        button.animate()
                .alpha(1.0f)
                .setDuration(100)
                .withEndAction {
                    button.alpha = 1.0f
                }
                .start();
    }

    /**
     * In join duo mode the press only closes the view: the stored division and the callback are
     * left untouched.
     */
    private fun onBluePartButtonPress() {
        if (!AppSettings.accessors.recordingMode.isJoinDuoMode()) {
            AppSettings.accessors.songDivisionState.setDivision(RecordingSongDivision.BLUE)
            onSongPartSelected?.invoke(RecordingSongDivision.BLUE)
        }
        hide()
    }

    private fun onRedPartButtonPress() {
        if (!AppSettings.accessors.recordingMode.isJoinDuoMode()) {
            AppSettings.accessors.songDivisionState.setDivision(RecordingSongDivision.RED)
            onSongPartSelected?.invoke(RecordingSongDivision.RED)
        }
        hide()
    }

    private fun setupButtons() {
        // Each call creates its own listener object, so the two buttons do not share press-cancel
        // state.
        setupTouchListeners(blueGroupButton) { onBluePartButtonPress() }
        setupTouchListeners(redGroupButton) { onRedPartButtonPress() }
    }

    private fun setupSwipeGestures() {
        // In join duo mode no listener is attached, so swipes on the lyrics never fire onSwipeLeft
        // or onSwipeRight.
        if (!AppSettings.accessors.recordingMode.isJoinDuoMode()) {
            scrollView.setOnTouchListener(object : OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            swipeStartX = event!!.x
                            swipeStartY = event.y
                        }
                        MotionEvent.ACTION_UP -> {
                            swipeEndX = event!!.x
                            swipeEndY = event.y

                            val deltaX = swipeEndX - swipeStartX
                            val deltaY = swipeEndY - swipeStartY
                            // Example: DOWN at (100, 200) and UP at (300, 230) give deltaX 200 and
                            // deltaY 30, so onSwipeRight fires; with UP at (300, 280), deltaY is
                            // 80 and nothing fires.
                            if (abs(deltaY) < 60 && (abs(deltaX) > MIN_SWIPE_DISTANCE)) {
                                if (deltaX > 0) {
                                    onSwipeRight?.invoke()
                                } else {
                                    onSwipeLeft?.invoke()
                                }
                            }
                        }
                    }

                    // Returning false leaves every event to the ScrollView itself, so the lyrics
                    // still scroll while swipes are being measured.
                    return false;
                }
            })
        }
    }

    private fun setupView() {
        modalTitle.typeface = LayoutUtil.getExtraBoldTypeFace(context)

        // In join duo mode one part is already taken. If BLUE is stored, the title uses
        // singing_only_red and the red button is hidden; any other stored value uses
        // singing_only_blue and hides the blue button.
        if (AppSettings.accessors.recordingMode.isJoinDuoMode()) {
            if (AppSettings.accessors.songDivisionState.value == RecordingSongDivision.BLUE) {
                modalTitle.text = context.getString(R.string.singing_only_red);
                redGroupButton.visibility = GONE;
            } else {
                modalTitle.text = context.getString(R.string.singing_only_blue);
                blueGroupButton.visibility = GONE;
            }
        } else {
            modalTitle.text = context.getString(R.string.singing_choose_group);
        }

        // Make room for the navigation bar below the bottom container
        val navigationDimensions = LayoutUtil.getNavigationDimensions(this.context)
        (bottomContainer.layoutParams as ConstraintLayout.LayoutParams).height += navigationDimensions
    }

    /**
     * Starts the three reverse animations, which slide both views down and fade the whole view
     * from 1 to 0, and sets the view GONE within the same call.
     */
    fun hide() {
        if (!isVisible) {
            return
        }

        isVisible = false

        val scrollViewTransformAnim =
                TranslateAnimation(0f, 0f, 0f, animationTransformDiff)
        val backgroundAlphaAnim = AlphaAnimation(1f, 0f)
        val bottomContainerTransformAnim =
                TranslateAnimation(0f, 0f, 0f, bottomButtonsTransformDiff)

        val animInterpolator = AccelerateDecelerateInterpolator()
        scrollViewTransformAnim.interpolator = animInterpolator
        bottomContainerTransformAnim.interpolator = animInterpolator
        backgroundAlphaAnim.interpolator = animInterpolator

        scrollViewTransformAnim.duration = hideAnimationDuration
        bottomContainerTransformAnim.duration = hideAnimationDuration
        backgroundAlphaAnim.duration = hideAnimationDuration

        scrollView.startAnimation(scrollViewTransformAnim)
        this.startAnimation(backgroundAlphaAnim)
        bottomContainer.startAnimation(bottomContainerTransformAnim)

        this.visibility = GONE
    }

    /**
     * Applies the same color int to both the backdrop and the bottom container background.
     */
    fun setColor(color: Int) {
        drawerBackgroundWithSongColor.setBackgroundColor(color)
        bottomContainerBackground.setBackgroundColor(color)
    }

    fun setup(lyrics: String) {
        songLyricsView.setup(lyrics);
    }

    /**
     * Press feedback with a cancelable click. DOWN dims the button, and leaving its bounds undims
     * it and cancels the click. UP undims it and calls onClick only if the pointer never left.
     * onClick may be null, which gives feedback alone.
     */
    fun setupTouchListeners(button: Button, onClick: ActionCallback? = null) {
        button.setOnTouchListener(object : OnTouchListener {
            // This state belongs to the listener object, one per button; outRect and location are
            // reused on every MOVE instead of being reallocated.
            var wasTouchCanceled = false;
            var outRect = Rect()
            var location = IntArray(2)

            // getDrawingRect is local to the view, so it is shifted by the view's screen position
            // to compare with rawX/rawY. Example: a 200 by 60 button at screen (40, 800) covers
            // (40, 800) to (240, 860), and a pointer at (250, 820) is outside.
            private fun isViewInBounds(view: View, x: Int, y: Int): Boolean {
                view.getDrawingRect(outRect);
                view.getLocationOnScreen(location);
                outRect.offset(location[0], location[1]);
                return outRect.contains(x, y);
            }

            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                when (event?.action) {
                    // Returning true claims the gesture, so this listener receives its later MOVE
                    // and UP events.
                    MotionEvent.ACTION_DOWN -> {
                        animatePressDown(button)
                        return true
                    }

                    MotionEvent.ACTION_UP -> {
                        // The pointer left the button earlier in this gesture: the click is
                        // dropped and the flag is reset for the next press.
                        if (wasTouchCanceled) {
                            wasTouchCanceled = false;
                            return false;
                        }

                        animatePressUp(button);
                        onClick?.invoke()
                        return false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (wasTouchCanceled)
                            return false;

                        //Check if pointer is outside of the layout bounds, if yes we want to reset the animation.
                        if (!isViewInBounds(v!!, event!!.rawX.toInt(), event.rawY.toInt())) {
                            animatePressUp(button);
                            wasTouchCanceled = true;
                            return false;
                        }
                    }
                }

                // Other actions, including MOVE events that stay inside the button, are consumed.
                return true
            }
        })
    }

    /**
     * VISIBLE is set before the animations start so they are drawn. The lyrics then rise 10 px and
     * the bottom container 136 px into place while the whole view fades in over 400 ms.
     */
    fun show() {
        if (isVisible) {
            return
        }

        isVisible = true

        this.visibility = VISIBLE

        val scrollViewTransformAnim =
                TranslateAnimation(0f, 0f, animationTransformDiff, 0f)
        val backgroundAlphaAnim = AlphaAnimation(0f, 1f)
        val bottomContainerTransformAnim =
                TranslateAnimation(0f, 0f, bottomButtonsTransformDiff, 0f)

        val animInterpolator =
                BezierInterpolatorFactory.create(
                        controlPoint1.first,
                        controlPoint1.second,
                        controlPoint2.first,
                        controlPoint2.second
                )

        scrollViewTransformAnim.interpolator = animInterpolator
        bottomContainerTransformAnim.interpolator = animInterpolator
        backgroundAlphaAnim.interpolator = animInterpolator

        scrollViewTransformAnim.duration = showAnimationDuration
        bottomContainerTransformAnim.duration = showAnimationDuration
        backgroundAlphaAnim.duration = showAnimationDuration

        scrollView.startAnimation(scrollViewTransformAnim)
        this.startAnimation(backgroundAlphaAnim)
        bottomContainer.startAnimation(bottomContainerTransformAnim)
    }
}
