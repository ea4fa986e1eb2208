/*
 * Shows the song division setting as a bottom option button whose icon tracks
 * AppSettings.accessors.songDivisionState. The icon is set from the current value at construction
 * and then updated through a subscription held only while the view is attached to a window.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.util.AttributeSet
import com.beltavia.state.AppSettings
import com.beltavia.state.RecordingSongDivision
import callbacks.ActionCallback

class DivisionButton(context: Context, attrs: AttributeSet?) : BottomOptionButton(context, attrs) {
    private var unsubscribe: ActionCallback? = null

    init {
        // This init runs after the base class init, so imageView and textView are already inflated
        // when setup reads them.
        setup()
    }

    private fun setup() {
        val value = AppSettings.accessors.songDivisionState.value

        if (value == RecordingSongDivision.ALL) {
            imageView.setImageResource(R.drawable.icon_recording_divide_black)
        } else {
            setupIcon(value)
        }

        setupIcon(value)
        textView.text = context.getString(R.string.recording_division_button_label)
    }

    private fun setupIcon(value: RecordingSongDivision) {
        // RED gets the red icon; BLUE and ALL both get the black one.
        when (value) {
            RecordingSongDivision.RED -> imageView.setImageResource(R.drawable.icon_recording_divide_red)
            RecordingSongDivision.BLUE -> imageView.setImageResource(R.drawable.icon_recording_divide_black)
            RecordingSongDivision.ALL -> imageView.setImageResource(R.drawable.icon_recording_divide_black)
        }
    }

    fun handleRecordingSongDivisionPartChange(value: RecordingSongDivision) {
        setupIcon(value)
    }

    // Follow changes of the selected division while attached
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The returned callback is kept and invoked on detach, ending the subscription; each
        // attach stores a new one.
        unsubscribe = AppSettings.accessors.songDivisionState.subscribe { recordingSongDivisionPart ->
            handleRecordingSongDivisionPartChange(recordingSongDivisionPart)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unsubscribe?.invoke()

    }
}
