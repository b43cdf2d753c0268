package com.garmin.sync.library.device

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Timout timer helper for coroutines.
 * Restarting timer cancels the previous one.
 */
class TimeoutTimer {

    private val scope = SupervisorJob()

    private var job: Job? = null

    /**
     * Restarts the timer. Cancels previous timer if it exists.
     */
    fun CoroutineScope.restart(delayValue: Long, delayUnit: TimeUnit = TimeUnit.SECONDS, onTimeout: suspend () -> Unit) {
        job?.cancel()
        job = launch(scope) {
            delay(delayUnit.toMillis(delayValue))
            // onTimeout gets scope as its parent instead of job, so cancel() or restart() after
            // the delay has elapsed does not stop a callback that is already running.
            this@restart.launch(scope) {
                onTimeout()
            }
        }
    }

    /**
     * Cancels the timer, if the timer was started.
     */
    fun cancel() {
        job?.cancel()
    }
}
