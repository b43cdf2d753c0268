/*
 * Schedules a one-shot timeout. Restart cancels any pending timer and starts a new delay. Cancel
 * stops both the timer and its parent job.
 */
package com.garmin.explore.sync.library.device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class TimeoutTimer {

    private val scope = SupervisorJob()
    private var job: Job? = null

    fun cancel() {
        job?.cancel()
        scope.cancel()
    }

    fun CoroutineScope.restart(delayValue: Long, delayUnit: TimeUnit = TimeUnit.SECONDS, onTimeout: suspend () -> Unit) {
        job?.cancel()
        // A cancelled parent job never becomes active again, so after cancel no restart can
        // schedule a timer.
        if (scope.isActive) {
            job = launch(scope) {
                delay(delayUnit.toMillis(delayValue))
                // Run the timeout handler in the caller's scope, outside the timer job
                this@restart.launch(scope) { onTimeout() }
            }
        }
    }
}
