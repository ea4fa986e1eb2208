package com.beltavia.common

/**
 * One sung word of a lyrics line with its start and end times.
 */
class WordEntity(val startTime: Int, val endTime: Int, val text: String)
