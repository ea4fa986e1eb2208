/*
 * Karaoke recording modes, each paired with a string value.
 */
package com.beltavia.state

enum class KaraokeRecordingMode(val value: String) {
    CREATE_NEW("createNew"),
    JOIN_DUO("joinDuo"),
}
