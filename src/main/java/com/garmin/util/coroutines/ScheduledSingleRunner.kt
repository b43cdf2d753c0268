/*
 * Merges delayed requests to run a suspend block into one pending run, so callers share a single
 * result. joinOrSchedule joins the pending run when it is due no later than the requested time;
 * otherwise it cancels that run's timer and launches a new, earlier one that reuses the same
 * deferred. The pending run lives in scheduledRun, which is read and replaced under the mutex, and
 * the launched job clears it once finished. runIfUnscheduled uses expectedExecutionTime to either
 * report the time left or run its own block directly.
 */
package com.garmin.util.coroutines

import clock.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicReference

class ScheduledSingleRunner<T : Any>(
    private val enableLogging: Boolean = false,
    private val clock: Clock = Clock.system
) {
    /**
     * Named by this instance's hash code so that log lines from different runners can be told
     * apart.
     */
    private val logger by lazy { LoggerFactory.getLogger("ScheduledSingleRunner@${hashCode()}") }
    private val coroutineScope by lazy { CoroutineScope(CoroutineName("ScheduledSingleRunner")) }
    private val mutex = Mutex()

    /**
     * Holds the run that is pending or still finishing; null when nothing is scheduled.
     */
    private val scheduledRun = AtomicReference<ScheduledRun?>(null)

    private inner class ScheduledRun(
        val timestamp: Long,
        val scheduledTask: Job,
        val completion: CompletableDeferred<T>
    ) {
        override fun toString() =
            "ScheduledRun(timestamp=$timestamp, scheduledTask=$scheduledTask)"
    }

    private fun log(text: String) {
        if (enableLogging) {
            logger.debug(text)
        }
    }

    internal suspend fun expectedExecutionTime(): Long? {
        mutex.withLock {
            log("expectedExecutionTime: ${scheduledRun.get()}")
            val current = scheduledRun.get() ?: return null
            // A finished run can stay here until its job's cleanup gets the mutex, so it counts as
            // unscheduled.
            if (!current.completion.isActive) {
                return null
            }
            return current.timestamp
        }
    }

    suspend fun joinOrSchedule(delayMillis: Long, block: suspend () -> T): T {
        val result = run {
            var result: CompletableDeferred<T>
            mutex.withLock {
                val requestedExecutionTime = clock.elapsedMillis() + delayMillis
                val current = scheduledRun.get()
                // Example: now 500 and a run is due at 1000. A delay of 700 asks for 1200, so the
                // caller joins; a delay of 300 asks for 800, so the run is rescheduled.
                if (
                    current != null
                    && current.timestamp <= requestedExecutionTime
                    && current.completion.isActive
                ) {
                    log("Task already scheduled before delay $delayMillis")
                    // Task is not completed yet and requested time is after current task start
                    result = current.completion
                } else {
                    log("Schedule task for delay $delayMillis")
                    current?.scheduledTask?.cancel()
                    // Reusing the still-active deferred means callers already waiting get the
                    // result of the rescheduled run.
                    result = current?.completion?.takeIf { it.isActive } ?: CompletableDeferred()
                    val scheduledTask = coroutineScope.launch(Dispatchers.IO) {
                        delay(delayMillis)
                        log("Start task for delay $delayMillis")
                        try {
                            result.complete(block())
                        } catch (e: Throwable) {
                            result.completeExceptionally(e)
                        }
                        log("Finish task for delay $delayMillis")
                        val ownJob = coroutineContext[Job]
                        mutex.withLock {
                            // Compares by identity so a finished older job never clears a newer
                            // run that replaced it.
                            if (scheduledRun.get()?.scheduledTask === ownJob) {
                                scheduledRun.set(null)
                            }
                        }
                        log("Finish cleanup for delay $delayMillis")
                    }
                    // Set while the lock is still held, so the job's cleanup, which needs the same
                    // lock, cannot run before this entry exists.
                    scheduledRun.set(ScheduledRun(requestedExecutionTime, scheduledTask, result))
                    log("Scheduled task for delay $delayMillis, ${scheduledRun.get()}")
                }
            }
            result
        }
        try {
            return result.await()
        } finally {
            log("Return result for $delayMillis")
        }
    }

    /**
     * Runs [block] unless a task is already scheduled; in that case returns the time left
     * until the scheduled execution.
     */
    suspend fun runIfUnscheduled(
        block: suspend () -> Unit,
        allowedScheduleDelayMillis: Long?,
        checkBackDelayMillis: Long
    ): Long? {
        // A null target means any pending run wins. Example: now 1000 and 500 allowed gives 1500;
        // a run due at 1200 returns 200.
        val target = allowedScheduleDelayMillis?.let { clock.elapsedMillis() + it }
        expectedExecutionTime()?.let { timestamp ->
            log("runIfUnscheduled: $timestamp, $target")
            if (target == null || timestamp < target) {
                return timestamp - clock.elapsedMillis()
            }
        }

        // Checking again after the wait lets a run that was scheduled meanwhile take precedence
        // over block.
        if (checkBackDelayMillis > 0) {
            delay(checkBackDelayMillis)
        }

        expectedExecutionTime()?.let { timestamp ->
            log("runIfUnscheduled: $timestamp, $target")
            if (target == null || timestamp < target) {
                return timestamp - clock.elapsedMillis()
            }
        }

        // Runs in the caller's coroutine, outside scheduledRun; null tells the caller block ran.
        block()
        return null
    }
}
