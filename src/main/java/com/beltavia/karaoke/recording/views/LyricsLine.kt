/*
 * Holds one lyrics line with its duet part, index, and start and end timestamps.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.state.RecordingSongDivision

data class LyricsLine(
        val text: String,
        val group: RecordingSongDivision,
        val lineIndex: Int,
        val lineStartTimestamp: Int,
        val lineEndTimestamp: Int
) {
}
