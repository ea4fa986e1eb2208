/*
 * Immutable value pairing a song path with an offset and length.
 */
package com.beltavia.karaoke.recording.other

data class ResFile(
    val songPath: String,
    val songOffset: Int,
    val songLength: Int
)
