package com.beltavia.state

import callbacks.ActionCallback

/**
 * A part of the song (ALL when singing solo), telling its listeners of each change: the part that the user
 * sings, or, as AppSettings' divisionSelection, the part being sung now.
 */
class SongDivisionState : ObservableState<RecordingSongDivision>(RecordingSongDivision.ALL) {

    private val observers = mutableListOf<RecordingSongDivisionListener>()

    fun setDivision(division: RecordingSongDivision) {
        value = division
        observers.toList().forEach { it.onRecordingSongDivisionChanged(division) }
    }

    /** Whether a duet part (not ALL) is chosen. */
    fun isDivisionSelected() = value != RecordingSongDivision.ALL

    fun getPartnersSongDivision() = value.getOppositeDuetMode()

    fun registerObserver(observer: RecordingSongDivisionListener) {
        observers.add(observer)
    }

    fun unregisterObserver(observer: RecordingSongDivisionListener) {
        observers.remove(observer)
    }

    /** Calls onChange with each new division until the returned callback is invoked. */
    fun subscribe(onChange: (RecordingSongDivision) -> Unit): ActionCallback {
        val observer = RecordingSongDivisionListener(onChange)
        registerObserver(observer)
        return { unregisterObserver(observer) }
    }
}
