/*
 * Holds one lyric line's text together with its start and end times.
 */
package com.beltavia.common

class LyricsTextEntity(val text:String, val startTime:Int, val endTime: Int)
