/*
 * Turns the bottom option button into an on/off camera switch whose icon follows isCameraOn,
 * flipping the state each time the base class plays its release animation.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.util.AttributeSet

class CameraToggleButton(context: Context, attrs: AttributeSet?) : BottomOptionButton(context, attrs) {
    var isCameraOn: Boolean = true
        private set

    var onToggle: ((Boolean) -> Unit)? = null

    private fun setupIcon() {
        if (isCameraOn) {
            imageView.setImageResource(R.drawable.icon_recording_camera_hero_white)
        } else {
            imageView.setImageResource(R.drawable.icon_recording_camera_hero_black)
        }
    }

    // Releasing the button toggles the camera state
    override fun animateButtonReleased() {
        // The base calls this both after a completed tap and when a move leaves the bounds, so
        // either one flips the state and reports it to onToggle.
        if(isDisabled) return

        setValue(!isCameraOn)

        super.animateButtonReleased()
        onToggle?.invoke(isCameraOn)
    }

    fun setOnToggleListener(listener: (Boolean) -> Unit) {
        this.onToggle = listener
    }

    /**
     * Updates the state and icon without calling onToggle.
     */
    fun setValue(value: Boolean) {
        isCameraOn = value
        setupIcon()
    }

    fun setup() {
        this.setupIcon()
        textView.setText(R.string.button_camera_hero_label)
    }
}
