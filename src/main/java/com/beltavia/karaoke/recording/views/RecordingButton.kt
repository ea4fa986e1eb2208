/*
 * Custom compound view that inflates a record button layout, tints it with the session song
 * colour, and reports each completed tap as either a start or a finish callback, depending on its
 * mode. The host switches modes with setAsStartButton and setAsFinishButton, which set the state
 * that the touch listener reads on release. Touches are handled on the inner base view: a press
 * dims it, dragging outside cancels the press, and a release inside fires the callback for the
 * current state. The isDisabled flag is shared between setDisabled/setEnabled and the listener,
 * which ignores every touch while it is set.
 */
package com.beltavia.karaoke.recording.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import callbacks.ActionCallback
import com.beltavia.common.ISingTextView
import com.beltavia.common.LayoutUtil
import com.beltavia.R
import com.beltavia.state.AppSettings

class RecordingButton(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    @BindView(R.id.recordingTextLabel) lateinit var recordingTextLabel: ISingTextView
    @BindView(R.id.recordingButtonBackgroundSongColor) lateinit var recordingButtonBackgroundSongColor: View
    @BindView(R.id.recordingButtonBackgroundDimView) lateinit var recordingButtonBackgroundDimView: View
    @BindView(R.id.recordingButtonFinishBackground) lateinit var recordingButtonFinishBackground: ConstraintLayout
    @BindView(R.id.recordingButtonStartBackground) lateinit var recordingButtonStartBackground: View
    @BindView(R.id.recordingButtonBaseView) lateinit var recordingButtonBaseView: ConstraintLayout
    @BindView(R.id.buttonContainer) lateinit var buttonContainer: ConstraintLayout

    var onRecordingStartClicked: ActionCallback? = null
    var onRecordingFinishClicked: ActionCallback? = null

    /**
     * Set when a drag leaves the button's bounds. It suppresses the callback on the following
     * ACTION_UP and is cleared there or on ACTION_CANCEL.
     */
    private var wasTouchCanceled: Boolean = false
    private var state: RecordButtonState = RecordButtonState.Ready
    private var backgroundFinishButtonColor = resources.getColor(R.color.colorAppPrimaryDark)
    private var isDisabled: Boolean = false

    /**
     * This block runs before the outRect/location initializer below, because Kotlin runs init
     * blocks and property initializers in declaration order. That order is fine because setup()
     * only registers the listener, and those fields are read later, from move events.
     */
    init {
        inflate(context, R.layout.recording_button, this)
        ButterKnife.bind(this)
        setup()
    }

    /**
     * Scratch objects reused by isViewInBounds on each move event, so nothing is allocated per
     * event.
     */
    var outRect: Rect
    var location: IntArray

    init {
        outRect = Rect()
        location = IntArray(2)
    }

    private fun animatePressDown() {
        recordingButtonBaseView.animate().alpha(0.7f).setDuration(100).withEndAction {
            recordingButtonBaseView.alpha = 0.7f
        }.start()
    }

    private fun animatePressUp() {
        recordingButtonBaseView.animate().alpha(1f).setDuration(100).withEndAction {
            recordingButtonBaseView.alpha = 1f
        }
            .start()
    }

    /**
     * Shifts the view's local drawing rect to screen coordinates so it can be compared with a
     * MotionEvent's raw coordinates. For example, a 200x80 view at screen (40, 600) gives the rect
     * (40,600)-(240,680), so a raw point (100, 650) is inside and (100, 700) is not.
     */
    private fun isViewInBounds(view: View, x: Int, y: Int): Boolean {
        view.getDrawingRect(outRect)
        view.getLocationOnScreen(location)
        outRect.offset(location[0], location[1])
        return outRect.contains(x, y)
    }

    /**
     * Switches to finish mode: it shows the finish background and sets state so that the next
     * release calls onRecordingFinishClicked.
     */
    fun setAsFinishButton() {
        recordingButtonFinishBackground.visibility = View.VISIBLE
        state = RecordButtonState.Playing

        recordingTextLabel.setTextColor(resources.getColor(R.color.white))
        recordingTextLabel.text = resources.getString(R.string.text_recording_stop)
        recordingTextLabel.typeface = LayoutUtil.getSemiboldTypeFace(context)
    }

    fun setAsStartButton() {
        recordingButtonFinishBackground.visibility = View.GONE
        state = RecordButtonState.Ready
        recordingTextLabel.setTextColor(resources.getColor(R.color.white))
        recordingTextLabel.text = resources.getString(R.string.text_recording_start)
        recordingTextLabel.typeface = LayoutUtil.getSemiboldTypeFace(context)
    }

    /**
     * Clearing isClickable alone does not stop the custom touch listener on the base view; the
     * isDisabled flag is what makes the listener return false.
     */
    fun setDisabled() {
        this.isClickable = false
        this.alpha = 0.5f
        isDisabled = true
    }

    fun setEnabled() {
        this.isClickable = true
        this.alpha = 1.0f
        isDisabled = false
    }

    fun setup() {
        recordingTextLabel.typeface = LayoutUtil.getSemiboldTypeFace(context)

        // A null song colour and a string that Color.parseColor rejects both fall back to the
        // app's primary dark colour.
        val finishButtonColor = AppSettings.Session.songColor?.let {
            try {
                Color.parseColor(it)
            } catch (e: IllegalArgumentException) {
                resources.getColor(R.color.colorAppPrimaryDark)
            }
        } ?: resources.getColor(R.color.colorAppPrimaryDark)

        this.backgroundFinishButtonColor = finishButtonColor
        recordingButtonBackgroundSongColor.setBackgroundColor(backgroundFinishButtonColor)
        // Clips the base view to its background's outline, so the song colour layer inside takes
        // the background's shape.
        recordingButtonBaseView.outlineProvider = ViewOutlineProvider.BACKGROUND
        recordingButtonBaseView.clipToOutline = true

        recordingTextLabel.typeface = LayoutUtil.getSemiboldTypeFace(context)
        setupTouchListeners()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupTouchListeners() {
        recordingButtonBaseView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // While disabled, returning false leaves the event unconsumed, with no animation
                // and no callback.
                return if (isDisabled) {
                    false
                } else {
                    when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            animatePressDown()
                        }
                        MotionEvent.ACTION_UP -> {
                            // A drag-out has already undimmed the button, so this release only
                            // resets the flag for the next gesture.
                            if (wasTouchCanceled) {
                                wasTouchCanceled = false
                            } else {

                                animatePressUp()
                                when (state) {
                                    RecordButtonState.Ready -> {
                                        onRecordingStartClicked?.invoke()
                                    }
                                    RecordButtonState.Playing -> onRecordingFinishClicked?.invoke()
                                }
                            }
                            // This returns false from onTouch itself, so the release is reported
                            // as unconsumed even when a callback has fired.
                            return false
                        }
                        MotionEvent.ACTION_MOVE -> {
                            // Once a gesture is cancelled, further moves are ignored until
                            // ACTION_UP.
                            if (wasTouchCanceled) {
                                return false
                            }
                            // Check event coordinates against the bounds of the button view to see if touch was in bounds
                            if (isViewInBounds(v!!, event.rawX.toInt(), event.rawY.toInt()).not()) {
                                animatePressUp()
                                wasTouchCanceled = true
                                return false
                            }
                        }

                        // A parent took the gesture: undim and clear the flag, with no callback.
                        MotionEvent.ACTION_CANCEL -> {
                            animatePressUp()
                            wasTouchCanceled = false
                        }

                        else -> {
                        }
                    }
                    // Consuming ACTION_DOWN is what makes the base view receive the later MOVE and
                    // UP events of the same gesture.
                    true
                }
            }
        })
    }
}
