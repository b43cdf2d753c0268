/*
 * Runs a watchdog loop around a CompletableDeferred: run suspends until another caller supplies a
 * result through complete or completeExceptionally, and resetTimer pushes the deadline forward.
 * Each pass measures the time since the last tick and waits only for the remaining budget. Ticks
 * that arrive during a wait therefore lengthen the next wait. After markFinished, run leaves the
 * loop on its next check or on cancellation, then awaits the deferred.
 */
package com.garmin.util.coroutines

import clock.Clock
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waits for a result to be completed, failing with [TimeoutException] when the timer is not
 * reset within the timeout interval.
 */
class Monitor<T>(private val timeoutMillis: Long, private val clock: Clock) {
    private val lastTick = AtomicLong(clock.elapsedMillis())
    private val finished = AtomicBoolean(false)
    private val deferred = CompletableDeferred<T>()

    suspend fun run(): T {
        while (true) {
            if (!deferred.isActive) {
                break
            }

            if (finished.get()) {
                break
            }

            val delta = clock.elapsedMillis() - lastTick.get()

            if (delta > timeoutMillis) {
                deferred.completeExceptionally(TimeoutException())
                break
            }

            // For example, with a timeout of 1000 and a last tick 300 ms ago, this pass waits at
            // most 700 ms before measuring again.
            val newTimeoutMillis = timeoutMillis - delta

            try {
                val result = withTimeoutOrNull(newTimeoutMillis) { deferred.await() }
                if (result != null) {
                    break
                }
            } catch (e: CancellationException) {
                if (finished.get()) {
                    break
                }
                deferred.completeExceptionally(e)
            }
        }

        return deferred.await()
    }

    fun markFinished() {
        finished.set(true)
    }

    fun isActive() = deferred.isActive

    fun resetTimer() {
        lastTick.set(clock.elapsedMillis())
    }

    fun complete(value: T) {
        deferred.complete(value)
    }

    fun completeExceptionally(error: Throwable) {
        deferred.completeExceptionally(error)
    }
}
