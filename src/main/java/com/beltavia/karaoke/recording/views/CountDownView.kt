/*
 * Shows a countdown number that reappears at full opacity and fades out over one second whenever
 * the value changes.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.beltavia.common.LayoutUtil

class CountDownView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private var countTextView: TextView

    /**
     * Starts at 3, so a first call with 3 is ignored and neither updates the text nor fades.
     */
    private var countValue: Int = 3

    init {
        inflate(context, R.layout.view_count_down_view, this)

        countTextView = findViewById(R.id.count)

        countTextView.typeface = LayoutUtil.getSemiboldTypeFace(context)
    }

    private fun setCountValue(value: Int) {
        if (countValue == value) return

        countValue = value
        countTextView.text = value.toString()
        // Opacity is reset before the fade so each new number starts fully visible.
        this.alpha = 1f
        animateFadeOut()
    }

    fun animateFadeOut() {
        this.animate().alpha(0f).setDuration(1000).start()
    }

    fun hide() {
        this.visibility = View.GONE
    }

    fun setCountdownValue(value: Int) {
        if (value < 0) return

        setCountValue(value)
    }

    fun show() {
        this.visibility = View.VISIBLE
        // Fades from the current alpha without resetting it to 1.
        animateFadeOut()
    }
}
