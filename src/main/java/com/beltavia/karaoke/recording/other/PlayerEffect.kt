/*
 * Sealed hierarchy of player effect settings. Compressor is nested here but does not extend
 * PlayerEffect, and as a data class it gets field-based equality. Reverb is immutable and defines
 * equality by hand.
 */
package com.beltavia.karaoke.recording.other

sealed class PlayerEffect {
    data class Compressor(
        var inputGain: Int = 0,
        var outputGain: Int = 0,
        var wet: Double = 1.0,
        var ratio: Int = 3,
        var hpCutOffHz: Int = 1,
        var thresholdDb: Int = 0
    )

    class Reverb(
        val enabled: Boolean = false,
        val dry: Double = 0.0,
        val wet: Double = 0.0,
        val width: Double = 0.0,
        val damp: Double = 0.0,
        val room: Double = 0.0,
        val predelay: Double = 0.0,
    ) : PlayerEffect() {

        /**
         * Compares the six numeric fields but not enabled, so an enabled and a disabled reverb
         * with the same values are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            // The safe cast yields null for any non-Reverb, and that makes the result false.
            val reverb = other as? Reverb
            return reverb != null
                    && dry == reverb.dry
                    && wet == reverb.wet
                    && width == reverb.width
                    && damp == reverb.damp
                    && room == reverb.room
                    && predelay == reverb.predelay
        }

        /** From the same fields as equals, so equal reverbs hash alike. */
        override fun hashCode(): Int = listOf(dry, wet, width, damp, room, predelay).hashCode()
    }
}
