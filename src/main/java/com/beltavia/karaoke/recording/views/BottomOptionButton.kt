/*
 * Turns raw touches on an inflated container into a press-and-release button with a label and an
 * icon. A down event shrinks, dims and vibrates the container; an up restores it and fires
 * onButtonReleased; a move that leaves the container's screen bounds restores it early and marks
 * the gesture canceled, so its up fires nothing. The open animation methods let subclasses hook
 * both steps, and show and hide fade only the container.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.beltavia.common.LayoutUtil
import callbacks.ActionCallback

open class BottomOptionButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Touch, scale, alpha and visibility changes all act on this child, not on the outer layout.
     */
    protected lateinit var buttonContainer: ConstraintLayout
    protected lateinit var imageView: ImageView
    protected lateinit var textView: TextView
    protected var isDisabled: Boolean = false
    /**
     * While set, later moves and the up of that gesture return false at once.
     */
    private var wasTouchCanceled: Boolean = false

    /**
     * Scratch objects reused by every bounds check; assigning them after setupTouch works because
     * only touch callbacks read them.
     */
    lateinit var outRect: Rect
    lateinit var location: IntArray

    var onButtonReleased: ActionCallback? = null

    init {
        inflate(context, R.layout.button_recording_bottom_view, this)
        textView = findViewById(R.id.bottomOptionTextLabel)
        imageView = findViewById(R.id.bottomOptionImage)
        buttonContainer = findViewById(R.id.buttonContainer)

        textView.typeface = LayoutUtil.getRegularTypeFace(context)

        this.setupTouch()

        outRect = Rect()
        location = IntArray(2)
    }

    protected open fun animateButtonPressed() {
        // Shrinks to 90% and dims to 70% over 200 ms, then pins those values in the end action.
        buttonContainer.animate().scaleX(0.9f).scaleY(0.9f).alpha(0.7f).setDuration(200L).withEndAction {
            buttonContainer.scaleX = 0.9f
            buttonContainer.scaleY = 0.9f
            buttonContainer.alpha = 0.7f
        }.start()

        vibrate()
    }

    protected open fun animateButtonReleased() {
        buttonContainer.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200L).withEndAction {
            buttonContainer.scaleX = 1f
            buttonContainer.scaleY = 1f
            buttonContainer.alpha = 1f
        }.start()
    }

    fun disableTouch() {
        // With the listener removed, touches no longer reach the press logic; the 0.7 alpha is the
        // same as the pressed look.
        buttonContainer.setOnTouchListener(null)
        buttonContainer.alpha = 0.7f
        isDisabled = true
    }

    fun enableTouch() {
        this.setupTouch()
        buttonContainer.alpha = 1f
        isDisabled = false
    }

    // Whether the given screen coordinates lie inside the view
    private fun isViewInBounds(view: View, x: Int, y: Int): Boolean {
        // The drawing rect is in the view's own coordinates, so it is shifted by the view's screen
        // position to match raw event coordinates; e.g. an unscrolled 100x50 view at screen (20,
        // 600) accepts x from 20 to 119 and y from 600 to 649.
        view.getDrawingRect(outRect)
        view.getLocationOnScreen(location)
        outRect.offset(location[0], location[1])
        return outRect.contains(x, y)
    }

    fun hide() {
        val delay = 400L
        // Fades from a fixed 1 regardless of the current alpha, and removes the container from
        // layout only when the fade ends.
        val animator = ObjectAnimator.ofFloat(buttonContainer, "alpha", 1f, 0f).setDuration(delay)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                buttonContainer.visibility = View.GONE
            }
        })
        animator.start()
    }

    fun setImageResource(resId: Int) {
        imageView.setImageResource(resId)
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setText(resId: Int) {
        textView.setText(resId)
    }

    fun setTypeface(typeface: Typeface) {
        textView.typeface = typeface
    }

    fun show() {
        val delay = 400L
        val animator = ObjectAnimator.ofFloat(buttonContainer, "alpha", 0f, 1f).setDuration(delay)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                buttonContainer.visibility = View.VISIBLE
            }
        })
        animator.start()
    }

    protected fun setupTouch() {
        buttonContainer.setOnTouchListener(object : View.OnTouchListener {
            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (isDisabled) return false

                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        wasTouchCanceled = false
                        animateButtonPressed()
                    }
                    MotionEvent.ACTION_UP -> {
                        if (wasTouchCanceled) return false
                        animateButtonReleased()
                        // Runs only for a gesture that never left the bounds.
                        onButtonReleased?.invoke()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (wasTouchCanceled) return false
                        // Moving outside the button cancels the press
                        if (!isViewInBounds(v!!, event.rawX.toInt(), event.rawY.toInt())) {
                            animateButtonReleased()
                            wasTouchCanceled = true
                            return false
                        }
                    }
                }

                // Down events and in-bounds moves return true so the container keeps receiving the
                // gesture.
                return true
            }
        })
    }

    @SuppressLint("MissingPermission")
    protected fun vibrate() {
        // One 50 ms pulse at default amplitude on every press.
        val duration = 50L
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
