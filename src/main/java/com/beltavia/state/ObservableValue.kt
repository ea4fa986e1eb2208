/*
 * Only setValue notifies: setInitialValue stores silently, and value, get and latestValue all read
 * the same field.
 */
package com.beltavia.state

/**
 * A value that tells its observers each time it is set.
 */
open class ObservableValue<T> {

    private var current: T? = null
    private val observers = mutableListOf<ValueChangeListener<T?>>()

    val value: T?
        get() = current

    fun get(): T? = current

    fun latestValue(): T? = current

    fun setInitialValue(initialValue: T) {
        current = initialValue
    }

    @Suppress("UNCHECKED_CAST")
    open fun setValue(newValue: Any?) {
        // Observers run on a copy of the list, so one may unregister itself during the call.
        current = newValue as T?
        observers.toList().forEach { it.onValueChanged(current) }
    }

    fun registerObserver(observer: ValueChangeListener<T?>) {
        // A list, not a set: an observer added twice is called twice.
        observers.add(observer)
    }

    fun unregisterObserver(observer: ValueChangeListener<T?>) {
        observers.remove(observer)
    }

    fun hasObserver(observer: ValueChangeListener<T?>): Boolean = observer in observers
}
