/*
 * Lists the two states of a record button: Ready or Playing.
 */
package com.beltavia.karaoke.recording.views

enum class RecordButtonState {
    Ready,
    Playing
}
