/*
 * Runs an action on GlobalScope after a delay, once or repeatedly. A repeating timer only stops
 * when the returned Job is cancelled.
 */
package com.beltavia.karaoke.recording

import callbacks.ActionCallback
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

fun startCoroutineTimer(delayMillis: Long = 0, repeatMillis: Long = 0, action: ActionCallback): Job =
    GlobalScope.launch {
        delay(delayMillis)
        if (repeatMillis > 0) {
            while (true) {
                action()
                // The pause starts after the action finishes, so the period between starts is the
                // action's run time plus repeatMillis.
                delay(repeatMillis)
            }
        } else {
            action()
        }
    }
