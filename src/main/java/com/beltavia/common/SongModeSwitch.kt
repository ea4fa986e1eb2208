/*
 * Inflates a two-button solo/duet selector, keeps the chosen RecordingMode in currentMode, and
 * slides the buttons sideways to show which one is active. A press matching currentMode does
 * nothing, and a duet press also needs AppSettings premium access, otherwise it only fires
 * onUserHasNoPlusError. Accepted presses update currentMode, notify onModeChange, then restyle and
 * animate both buttons. hide and show fade the whole view and toggle the inner container's
 * visibility.
 */
package com.beltavia.common

import com.beltavia.R

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.animation.PathInterpolatorCompat
import callbacks.ActionCallback
import com.beltavia.state.AppSettings

class SongModeSwitch(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    /**
     * Horizontal slide distance; starts as 66 dp and is converted to pixels once in init, so every
     * later use is in pixels.
     */
    private var transformXValue = 66.0f
    protected lateinit var soloButton: Button
    protected lateinit var duetButton: Button
    var currentMode : RecordingMode
    protected lateinit var songModeSwitchContainer: ConstraintLayout

    var onModeChange: ((RecordingMode) -> Unit)? = null
    var onUserHasNoPlusError: ActionCallback? = null

    /**
     * Cubic Bezier control points used when entering duet mode: slow start, fast middle, slow end.
     */
    private val controlPoint1: Pair<Float, Float> = Pair(0.8f, 0.0f)
    private val controlPoint2: Pair<Float, Float> = Pair(0.2f, 1.0f)

    init {
        View.inflate(context, R.layout.song_mode_switch, this)

        soloButton = findViewById(R.id.play_button_1)
        duetButton = findViewById(R.id.play_button)
        songModeSwitchContainer = findViewById(R.id.songModeSwitchContainer)

        soloButton.typeface = LayoutUtil.getSemiboldTypeFace(context)
        duetButton.typeface = LayoutUtil.getSemiboldTypeFace(context)

        duetButton.setOnClickListener {
            onDuetButtonPress()
        }

        soloButton.setOnClickListener {
            onSoloButtonPress()
        }

        // Must be assigned here because the property has no initializer; the switch starts in
        // solo.
        currentMode = RecordingMode.SOLO

        // Done before initialize() and any animation read it, so all offsets are in pixels.
        transformXValue = LayoutUtil.dpToPx(transformXValue)

        initialize()
    }

    /**
     * Slides a button from its current translationX by transformXValue times direction: -1 moves
     * it left, 1 moves it right, and 0 adds no offset. Entering duet takes 400 ms on the custom
     * curve, otherwise 300 ms with accelerate-decelerate.
     */
    private fun animateButton( button: Button,
                       direction: Float,
                       isActive: Boolean,
                       animateIntoDuoMode: Boolean,
    )
    {
        button.requestLayout()

        var duration: Long = 300

        if (animateIntoDuoMode) {
            duration = 400
        }

        val translateToPosition  = transformXValue  * direction

        // ANIMATION
        val animator = ObjectAnimator.ofFloat(
            button,
            TRANSLATION_X, button.translationX, button.translationY + translateToPosition
        )

        animator.duration = duration
        animator.interpolator = LinearInterpolator()

        if (animateIntoDuoMode) {
            animator.interpolator = PathInterpolatorCompat.create(
                controlPoint1.first,
                controlPoint1.second,
                controlPoint2.first,
                controlPoint2.second
            )

        } else {
            animator.interpolator = AccelerateDecelerateInterpolator()
        }

        animator.start()
        // ANIMATION
    }

    private fun initialize() {
        // Solo starts shifted right by the full offset and styled active, matching the solo mode
        // set in init.
        soloButton.translationX = transformXValue
        setButtonActive(soloButton)
    }

    private fun setButtonActive(button: Button) {
        button.alpha = 1.0f
        button.typeface = LayoutUtil.getBoldTypeFace(context)
    }

    private fun setButtonInactive(button: Button) {
        // Inactive buttons are dimmed to 70% opacity and drop from bold to semibold.
        button.alpha = 0.7f
        button.typeface = LayoutUtil.getSemiboldTypeFace(context)
    }

    fun hide() {
        val animator = ObjectAnimator.ofFloat(
            this,
            "alpha",
            1.0f,
            0.0f
        ).setDuration(200)

        // The container is hidden only after the fade ends, so the fade stays visible.
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                songModeSwitchContainer.visibility = View.GONE
            }
        })

        animator.start()
    }

    fun onDuetButtonPress() {
        if (currentMode == RecordingMode.DUET) return

        // Without premium no state changes and only the error callback runs; solo presses skip
        // this check.
        if (AppSettings.accessors.isPremium) {
            currentMode = RecordingMode.DUET
            onModeChange?.invoke(currentMode)

            setButtonActive(duetButton)
            setButtonInactive(soloButton)
            animateButton(duetButton, -1f, true, true)
            animateButton(soloButton, 0f, false,true)
        } else {
            onUserHasNoPlusError?.invoke()
        }
    }

    fun onSoloButtonPress() {
        if (currentMode == RecordingMode.SOLO) return

        currentMode = RecordingMode.SOLO
        onModeChange?.invoke(currentMode)

        setButtonActive(soloButton)
        setButtonInactive(duetButton)
        animateButton(duetButton, 0f, false, false)
        animateButton(soloButton, 1f, true,  false)
    }

    fun show() {
        val animator = ObjectAnimator.ofFloat(
            this,
            "alpha",
            0.0f,
            1.0f
        ).setDuration(200)

        animator.addListener(object : AnimatorListenerAdapter() {
            // Made visible at the start so the fade-in shows; the fade always starts from alpha 0,
            // where hide leaves it.
            override fun onAnimationStart(animation: Animator) {
                songModeSwitchContainer.visibility = View.VISIBLE
            }
        })

        animator.start()
    }

}
