/*
 * Lists the two recording modes, SOLO and DUET.
 */
package com.beltavia.common

enum class RecordingMode {
    SOLO, DUET
}
