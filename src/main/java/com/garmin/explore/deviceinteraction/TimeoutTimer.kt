package com.garmin.explore.deviceinteraction

import device.unit.UnitId
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class TimeoutTimer(val deviceUnitId: UnitId) {

    private val scope = Job()
    private var job: Job? = null

    /**
     * Cancels a pending timeout and schedules [onTimeout] to run in this scope after the given delay.
     */
    fun CoroutineScope.restart(delayValue: Long, delayUnit: TimeUnit, onTimeout: suspend () -> Unit) {
        // Only one timeout is pending at a time, because a restart drops the previous one.
        job?.cancel()
        job = launch(scope) {
            delay(delayUnit.toMillis(delayValue))
            // Running onTimeout in its own child of scope means a later restart or cancel does not
            // interrupt a callback that has already started.
            this@restart.launch(scope) { onTimeout() }
        }
    }

    fun cancel() {
        job?.cancel()
    }
}
