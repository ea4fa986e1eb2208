/*
 * Wraps a function so bursts of calls run only the last (debounce) or only the first per window
 * (throttleFirst).
 */
package com.beltavia.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Throttle {
    companion object {
        fun <T> debounce(
            waitMs: Long = 300L,
            coroutineScope: CoroutineScope,
            destinationFunction: (T) -> Unit
        ): (T) -> Unit {
            // Calls at 0, 100 and 200 ms with waitMs 300 each cancel and restart the job, so it
            // runs once at 500 ms with the third argument.
            var debounceJob: Job? = null
            return { param: T ->
                debounceJob?.cancel()
                debounceJob = coroutineScope.launch {
                    delay(waitMs)
                    destinationFunction(param)
                }
            }
        }

        fun <T> throttleFirst(
            skipMs: Long = 300L,
            coroutineScope: CoroutineScope,
            destinationFunction: (T) -> Unit
        ): (T) -> Unit {
            var throttleJob: Job? = null
            return { param: T ->
                if (throttleJob?.isCompleted != false) {
                    throttleJob = coroutineScope.launch {
                        destinationFunction(param)
                        delay(skipMs)
                    }
                }
            }
        }
    }
}
