/*
 * Horizontal progress bar: an inner view's width is set to a fraction of its container's width,
 * with fade-in and fade-out helpers. Callers pass either a fraction directly or a position and a
 * length, which are divided into a fraction.
 */
package com.beltavia.karaoke.recording.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.beltavia.R

class RecordingProgressBar(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val recordingProgressContainer: View
    private val elapsedRecordingProgressBar: View

    init {
        View.inflate(context, R.layout.recording_progress_bar, this)
        recordingProgressContainer = findViewById(R.id.recording_progress_bar)
        elapsedRecordingProgressBar = findViewById(R.id.elapsed_recording_time)
    }

    fun hide() {
        // When the fade ends, the view becomes INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        animate()
            .alpha(0f)
            .setDuration(300)
            .withEndAction {
                visibility = View.INVISIBLE
            }
            .start()
    }

    fun setProgress(progress: Float) {
        setRecordingProgress(progress)
    }

    fun setRecordingTimeLeft(soundtrackLength: Long, soundPosition: Long) {
        // For example, position 30000 of length 120000 gives 0.25.
        val progress = soundPosition.toFloat() / soundtrackLength
        setRecordingProgress(progress)
    }

    fun show() {
        // Starting from alpha 0 makes the fade-in run even if a previous hide() left the view at
        // full alpha or part-way faded.
        alpha = 0f
        visibility = View.VISIBLE

        animate()
            .alpha(1f)
            .setDuration(300)
            .start()
    }

    private fun setRecordingProgress(progressValue: Float) {
        // Values from 0 up to just under 0.0009 get a width of 1 pixel instead of 0.
        if (progressValue >= 0f && progressValue < 0.0009) {
            elapsedRecordingProgressBar.layoutParams.width = 1
            // Reassigning the same layoutParams object makes the view pick up the changed width.
            elapsedRecordingProgressBar.layoutParams = elapsedRecordingProgressBar.layoutParams
            requestLayout()
            elapsedRecordingProgressBar.requestLayout()
        } else if (progressValue > 1f) {
            Log.w("RecordingProgressBar", "setRecordingProgress: $progressValue")
            return
        } else {
            // For example, a 400 px container at 0.25 gives 100 px, truncated by toInt. The
            // container's width is 0 until it has been laid out, so earlier calls give 0.
            val width = recordingProgressContainer.width * progressValue
            elapsedRecordingProgressBar.layoutParams.width = width.toInt()
            elapsedRecordingProgressBar.layoutParams = elapsedRecordingProgressBar.layoutParams
            requestLayout()
            elapsedRecordingProgressBar.requestLayout()
        }
    }
}
