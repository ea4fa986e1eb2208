/*
 * Global mutable recording settings. loadAudioOptions replaces the sample rate and buffer size
 * defaults with the device's output values. Reverb parameters are derived on each read from
 * REVERB_VALUE.
 */
package com.beltavia.karaoke.recording.other

import android.content.Context
import android.media.AudioManager

object RecordingOptions {

    var WITH_CAMERA = true

    var TRACK_VOLUME = 1.0
    var VOICE_VOLUME = 1.0

    var SAMPLE_RATE = 48000
    var BUFFER_SIZE = 480

    var IS_VOICE_NORMALIZED = false

    var REVERB_VALUE: Int = 0
    /**
     * Builds a new Reverb on every read, scaled by REVERB_VALUE; for example, 50 gives wet 0.25
     * and room 0.75, and 0 gives wet 0 and room 0.7.
     */
    val REVERB: PlayerEffect
        get() = PlayerEffect.Reverb(
            enabled = true,
            dry = 1.0,
            wet = 0.5 * (REVERB_VALUE / 100.0),
            width = 0.4,
            damp = 1.0,
            room = 0.7 + (REVERB_VALUE / 100.0) * 0.1,
            predelay = 35.0
        )

    fun loadAudioOptions(context: Context) {

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // If the audio service is unavailable, the defaults of 48000 and 480 stay.
        if (audioManager != null) {
            val sampleRateStr =
                audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
            val framesPerBufferStr =
                audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER)

            // A null property throws at !!, and a non-numeric one throws NumberFormatException.
            SAMPLE_RATE = Integer.parseInt(sampleRateStr!!)
            BUFFER_SIZE = Integer.parseInt(framesPerBufferStr!!)
        }

    }

}
