/*
 * Reverb slider panel inflated into this LinearLayout, starting from the saved reverb value. Each
 * slider move writes RecordingOptions.REVERB_VALUE at once and notifies the host. Confirm writes
 * the value again and passes it on, while cancel only notifies. The host context must be a
 * PostProcessActivity, or every handler throws ClassCastException.
 */
package com.beltavia.karaoke.recording.other

import com.beltavia.databinding.ReverbControlBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.beltavia.common.LayoutUtil
import com.beltavia.karaoke.recording.main.PostProcessActivity
import com.beltavia.state.AppSettings

class ReverbControlPanel(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val binding = ReverbControlBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Latest slider value, kept so confirm can report it.
     */
    private var currentVal = 0

    init {
        currentVal = AppSettings.accessors.reverbValue

        val typeface = LayoutUtil.getSemiboldTypeFace(context)

        binding.cancelButton.typeface = typeface
        binding.confirmButton.typeface = typeface

        binding.cancelButton.setOnClickListener {
            (this.context as PostProcessActivity).onReverbCancelClick()
        }

        binding.confirmButton.setOnClickListener {
            // The slider has already stored this value, but confirm writes it again, so a saved
            // value that was never moved still becomes current.
            RecordingOptions.REVERB_VALUE = currentVal
            (this.context as PostProcessActivity).onReverbConfirmClick(currentVal)
        }

        binding.seekBar.setShowCenterDot(false)
        binding.seekBar.setOnSeekBarChangeListener { _, progress ->
            currentVal = progress.toInt()
            RecordingOptions.REVERB_VALUE = currentVal
            // The label is blank at 0; a value of 35 shows "35".
            binding.seekBar.setCurrentText(if (currentVal > 0) currentVal.toString() else "")
            (this.context as PostProcessActivity).onReverbChanged()
        }
        // Sets up the label and position from the saved value, using the same blank-at-zero rule
        // as the listener.
        binding.seekBar.setCurrentText(if (currentVal > 0) currentVal.toString() else "")
        binding.seekBar.progress = currentVal.toDouble()
    }

    fun hide() {
        visibility = View.GONE
    }

    fun show() {
        visibility = View.VISIBLE
    }
}
