/*
 * Turns a JSON array of lyric lines into a vertical stack of colored text rows inside an inflated
 * layout. setup first parses the string into LyricsLine objects held in lyrics, then renders them
 * in list order into stackView. Rendering compares each line's group with the previous line's
 * group. At each change it inserts a transparent spacer, plus a centered "sing together" badge
 * when the new group is ALL. Pixel sizes are converted once in init, and every rendering helper
 * reads them afterwards.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.beltavia.common.LayoutUtil
import com.beltavia.state.RecordingSongDivision

import org.json.JSONArray
import org.json.JSONObject

class SongLyricsView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val stackView: LinearLayout
    private var isCommunitySong = false
    private var lyrics = mutableListOf<LyricsLine>()

    /**
     * Holds dp until init overwrites it with the pixel value, so after construction it is in px,
     * as LinearLayout params expect.
     */
    private var emptyLineSeparatorHeight = 22
    private var lineSeparatorsCount = 0
    private var togetherLabelHeight = 34
    private var togetherLabelCount = 0

    /**
     * Passed to setTextSize(Float), which treats the value as sp, so these are not converted like
     * the heights.
     */
    private var textFontSize = 16
    private var togetherLabelFontSize = 12

    init {
        inflate(context, R.layout.song_lyrics_layout, this)
        this.stackView = findViewById(R.id.stack_view)
        // Converts in place, so running this conversion a second time would scale the heights
        // again.
        emptyLineSeparatorHeight = LayoutUtil.dpToPx(emptyLineSeparatorHeight)
        togetherLabelHeight = LayoutUtil.dpToPx(togetherLabelHeight)
    }

    /**
     * The when has no else, so it compiles only while it covers every RecordingSongDivision value.
     */
    private fun getLyricsLineGroupColor(lyricsLine: LyricsLine): Int {
        return when (lyricsLine.group) {
            RecordingSongDivision.BLUE -> ContextCompat.getColor(context, R.color.blue)
            RecordingSongDivision.RED -> ContextCompat.getColor(context, R.color.red)
            RecordingSongDivision.ALL -> ContextCompat.getColor(context, R.color.green)
        }
    }

    /**
     * The spacer and badge are added before the text view, so they sit above the first line of the
     * new group.
     */
    private fun renderLine(line: LyricsLine, didGroupChange: Boolean) {
        val textView = TextView(context)
        val lineSeparatorMarginBottom = LayoutUtil.dpToPx(2)

        textView.setTextColor(getLyricsLineGroupColor(line))
        textView.setTextSize(textFontSize.toFloat())
        textView.typeface = LayoutUtil.getPT_Sans_BoldTypeFace(context)
        textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        textView.text = line.text
        textView.setPadding(0, 0, 0, lineSeparatorMarginBottom)

        if (didGroupChange) {
            addEmptyLineSeparator()
            if (line.group == RecordingSongDivision.ALL) {
                addSingTogetherLabel()
            }
        }
        this.stackView.addView(textView)
    }

    private fun addEmptyLineSeparator() {
        val view = View(context)

        view.setBackgroundColor(Color.TRANSPARENT)

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            emptyLineSeparatorHeight,
        )
        view.layoutParams = layoutParams
        this.stackView.addView(view)
        this.lineSeparatorsCount += 1
    }

    /**
     * Builds a full-width row of fixed togetherLabelHeight that centers a padded, drawable-backed
     * box holding the label text.
     */
    private fun addSingTogetherLabel() {
        // Create container
        val container = LinearLayout(context)
        val labelContainer = FrameLayout(context)
        val labelContainerLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        labelContainerLayoutParams.gravity = Gravity.CENTER
        labelContainer.layoutParams = labelContainerLayoutParams

        container.gravity = Gravity.CENTER
        // Style the label container, then create the label (TextView) inside it
        labelContainer.background = context.getDrawable(R.drawable.bg_lyrics_together_label)
        labelContainer.setPadding(
            LayoutUtil.dpToPx(10),
            LayoutUtil.dpToPx(5),
            LayoutUtil.dpToPx(10),
            LayoutUtil.dpToPx(5),
        )

        val textView = TextView(context)
        textView.text = context.getString(R.string.sing_together_label)
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textView.setTextColor(Color.parseColor("#343434"))
        textView.setTextSize(this.togetherLabelFontSize.toFloat())
        textView.typeface = LayoutUtil.getPT_Sans_BoldTypeFace(context)

        val textViewLayoutParams = FrameLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        textViewLayoutParams.gravity = Gravity.CENTER
        textView.layoutParams = textViewLayoutParams

        labelContainer.addView(textView)
        container.addView(labelContainer)

        // The row's height params are assigned after addView; assigning layoutParams to an
        // attached view requests a new layout, so the fixed height still applies.
        this.stackView.addView(container)
        val containerLayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            this.togetherLabelHeight,
        )
        containerLayoutParams.gravity = Gravity.CENTER
        container.layoutParams = containerLayoutParams

        this.togetherLabelCount += 1
    }

    private fun parseLyrics(lyrics: String) {
        val array = JSONArray(lyrics)
        val parsedLyrics = mutableListOf<LyricsLine>()
        // True when lines carry their own "text"; otherwise the text is built from "words"
        var hasLineText = false

        // Format detection looks only at the first element. For an empty array, get(0) throws, the
        // error is logged, and hasLineText stays false. The loop then runs zero times, so lyrics
        // ends up empty.
        try {
            val firstLine = array.get(0) as JSONObject
            val firstLineText = firstLine.optString("text", "")
            hasLineText = firstLineText.isNotEmpty()
        } catch (e: Exception) {
            Log.e("Lyrics", "Error parsing lyrics: $e")
        }

        for (i in 0 until array.length()) {
            val line = array.getJSONObject(i)
            val words = line.optJSONArray("words")
            val text = line.optString("text", "")

            // optInt yields 0 when "group" is missing, and 0 or any value other than 1 or 2 falls
            // to ALL.
            val divisionInt = line.optInt("group")
            val division = when (divisionInt) {
                1 -> RecordingSongDivision.BLUE
                2 -> RecordingSongDivision.RED
                else -> RecordingSongDivision.ALL
            }
            // Each word is an array of start, end and text. The line's times come from the first
            // word's start and the last word's end, and the texts are joined without spaces. For
            // example, [[100,300,"Hel"],[300,500,"lo"]] gives "Hello", 100, 500.
            if (!hasLineText) {
                val firstWord = words?.optJSONArray(0)
                // For an empty words array both opt lookups return null, so the times fall back to
                // 0 and the text stays empty.
                val lastWord = words?.optJSONArray(words.length() - 1)
                val startTime = firstWord?.getInt(0)
                val endTime = lastWord?.getInt(1)
                var wholeText = ""

                if (words != null) {
                    for (j in 0 until words.length()) {
                        val word = words.getJSONArray(j)
                        wholeText += word.getString(2)
                    }
                }

                parsedLyrics.add(
                    LyricsLine(
                        wholeText,
                        division,
                        parsedLyrics.size,
                        startTime ?: 0,
                        endTime ?: 0,
                    ),
                )
            } else {
                // Plain-text lines carry no timing, so both times are 0.
                parsedLyrics.add(
                    LyricsLine(
                        text,
                        division,
                        parsedLyrics.size,
                        0,
                        0,
                    ),
                )
            }
        }

        // Only in text format, one trailing empty line is dropped. For example, texts "a", "b", ""
        // yield two lines.
        if (hasLineText && parsedLyrics.isNotEmpty() && parsedLyrics.last().text.length == 0) {
            parsedLyrics.removeAt(parsedLyrics.lastIndex)
        }
        this.lyrics = parsedLyrics
    }

    private fun renderLyrics() {
        // Seeding with the first line's group means the first line never gets a spacer, and an
        // empty list renders nothing.
        var lastGroup = this.lyrics.firstOrNull()?.group

        for (line in this.lyrics) {
            val lineGroupChangesFromLastLine = line.group != lastGroup
            this.renderLine(line, lineGroupChangesFromLastLine)
            lastGroup = line.group
        }
    }

    /**
     * A malformed string makes the JSONArray constructor throw outside the try, so the exception
     * reaches the caller. Each call adds views to stackView without removing earlier ones.
     */
    fun setup(lyrics: String) {
        parseLyrics(lyrics)
        renderLyrics()
    }
}
