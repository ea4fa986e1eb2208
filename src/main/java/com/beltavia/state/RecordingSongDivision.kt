/*
 * Duet recording divisions keyed by integer, with a fallback lookup.
 */
package com.beltavia.state

enum class RecordingSongDivision(val value: Int) {
    ALL(0),
    BLUE(1),
    RED(2);

    /**
     * Only BLUE maps to RED; ALL and RED both return BLUE.
     */
    fun getOppositeDuetMode() = if (this == BLUE) RED else BLUE

    companion object {
        // Unknown values fall back to ALL
        fun fromValue(value: Int): RecordingSongDivision {
            val division = values().firstOrNull { it.value == value }
            return division ?: ALL
        }
    }
}
