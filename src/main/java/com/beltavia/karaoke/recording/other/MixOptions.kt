/*
 * Process-wide singleton of mix timing and size values; the vars can change at runtime.
 */
package com.beltavia.karaoke.recording.other

object MixOptions {
    val VIDEO_SIZE = 480
    val VIDEO_EXTRA_DELAY = -100

    var VIDEO_DELAY = 500
    var START_DELAY = 0

    var MIX_PROCESSING_TIME = 0
    var ENCODING_AUDIO_TIME = 0
    var AUDIO_PROCESSING_TIME = 0
}
