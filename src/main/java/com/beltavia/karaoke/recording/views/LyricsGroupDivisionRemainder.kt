/*
 * Shows which colored part the user and which part the partner sing in a duet, based on the
 * division held in AppSettings.songDivisionState. The labels are filled in once at construction
 * and again each time that state publishes a change, through a subscription whose unsubscribe
 * callback runs on detach. The whole table fades in and out through show and hide.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import callbacks.ActionCallback
import com.beltavia.common.LayoutUtil
import com.beltavia.state.AppSettings
import com.beltavia.state.RecordingSongDivision
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LyricsGroupDivisionRemainder(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    internal val youSingLabel: TextView
    internal val yourPartnerSingsLabel: TextView
    private val togetherSingReminder: TextView
    /**
     * Holds the callback returned by subscribe; invoked in onDetachedFromWindow to stop receiving
     * changes.
     */
    private var unsubscribe: ActionCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.lyricsdivision_remainder_table, this, true)

        youSingLabel = this.findViewById(R.id.you_sing_label)
        yourPartnerSingsLabel = this.findViewById(R.id.your_partner_sings_label)
        togetherSingReminder = this.findViewById(R.id.together_sing_reminder)

        youSingLabel.typeface = LayoutUtil.getPT_Sans_BoldTypeFace(context)

        yourPartnerSingsLabel.typeface = LayoutUtil.getPT_Sans_BoldTypeFace(context)

        togetherSingReminder.typeface = LayoutUtil.getPT_Sans_BoldTypeFace(context)

        initialize()
    }

    /**
     * Ignores the passed part; setupText re-reads the current state value instead.
     */
    internal fun handleRecordingSongDivisionPartChange(newlyPlayedSongDivisionPart: RecordingSongDivision) {
        setupText()
    }

    private fun initialize() {
        with(AppSettings.accessors) {
            unsubscribe = songDivisionState.subscribe(::handleRecordingSongDivisionPartChange)
        }

        setupText()
    }

    private fun setupText() {
        // The label texts and colors follow this state value alone.
        val selectedParts: RecordingSongDivision = AppSettings.accessors.songDivisionState.value
        val blueColor: Int = R.color.x_blue_color
        val redColor: Int = R.color.x_red_color

        val singingWord = context.getString(R.string.x_your_part)
        val blueWord = context.getString(R.string.blue)
        val redWord = context.getString(R.string.red)
        val partnerSingingWord = context.getString(R.string.x_your_partner)

        // Label updates run through MainScope, which dispatches them onto the main thread.
        MainScope().launch {
            when(selectedParts) {
                // With RED, the user's label reads the your-part word plus red, in red, and the
                // partner's reads the partner word plus blue, in blue.
                RecordingSongDivision.RED -> {
                    youSingLabel.text = singingWord + " " + redWord

                    youSingLabel.setTextColor(ContextCompat.getColor(context, redColor))

                    yourPartnerSingsLabel.text = partnerSingingWord + " " + blueWord

                    yourPartnerSingsLabel.setTextColor(ContextCompat.getColor(context, blueColor))
                }

                // ALL is shown like BLUE, so the user is labeled blue and the partner red.
                RecordingSongDivision.BLUE,
                RecordingSongDivision.ALL -> {
                    youSingLabel.text = singingWord + " " + blueWord

                    youSingLabel.setTextColor(ContextCompat.getColor(context, blueColor))

                    yourPartnerSingsLabel.text = partnerSingingWord + " " + redWord

                    yourPartnerSingsLabel.setTextColor(ContextCompat.getColor(context, redColor))
                }
            }
        }
    }

    fun hide() {
        // GONE is set only after the 300 ms fade ends, so the fade stays visible.
        this.animate().alpha(0F).setDuration(300L).withEndAction {
            visibility = View.GONE
        }.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unsubscribe?.invoke()
    }

    fun show() {
        // Alpha is reset to zero first so the fade always starts from transparent, even after
        // hide.
        this.alpha = 0F
        this.visibility = View.VISIBLE
        this.animate().alpha(1F).setDuration(300L).start()
    }
}
