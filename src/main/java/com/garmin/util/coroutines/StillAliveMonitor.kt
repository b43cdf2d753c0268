package com.garmin.util.coroutines

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * A utility that can be used to signal that some [block] is still executing by periodically invoking the provided [stillAliveListener].
 */
class StillAliveMonitor<T>(
    private val stillAliveListener: () -> Unit,
    private val pollingIntervalMillis: Long,
    private val maxPollingDurationMillis: Long
) {

    init {
        require(pollingIntervalMillis > 0 && maxPollingDurationMillis > 0) {
            "Polling milliseconds must be greater than 0"
        }
    }

    /**
     * Launch uses Dispatchers.Default, since this scope names no dispatcher.
     */
    private val coroutineScope: CoroutineScope by lazy { CoroutineScope(CoroutineName("PolledProgressMonitor")) }

    /**
     * Completes with the result of the block passed to [run], or exceptionally when it fails or times out.
     */
    private val deferred: CompletableDeferred<T> = CompletableDeferred()

    /**
     * Never reset, so each instance supports a single run.
     */
    private val elapsedMillis: AtomicLong = AtomicLong(0)

    private val runJob: AtomicReference<Job?> = AtomicReference(null)

    /**
     * Invokes [block] and complete when the operation completes.
     * The [stillAliveListener] will be invoked every [pollingIntervalMillis] milliseconds. If the [block] takes
     * longer than [maxPollingDurationMillis] milliseconds to complete, the operation will be cancelled
     * and a [TimeoutException] will be thrown.
     *
     * Use this to run an operation that is known to take a long time to complete and needs to signal that
     * it is still alive.
     */
    suspend fun run(block: suspend () -> T): T {
        // After completion, later calls launch nothing and return the same result or rethrow the
        // same failure.
        if (deferred.isActive) {
            // Started lazily so a job that loses the compareAndSet below never runs its block.
            val newJob = coroutineScope.launch(start = CoroutineStart.LAZY) {
                try {
                    val result = block()
                    deferred.complete(result)
                } catch (t: Throwable) {
                    deferred.completeExceptionally(t)
                }
            }

            val wasSet = runJob.compareAndSet(null, newJob)

            check(wasSet) { "run() already started" }

            newJob.start()

            if (pollingIntervalMillis > 0) {
                coroutineScope.launch {
                    delay(pollingIntervalMillis)

                    while (true) {
                        if (deferred.isActive) {
                            // A throwing listener is ignored so polling continues.
                            runCatching { stillAliveListener() }
                        }

                        // Counts intervals, not wall time: interval 1000 and max 3500 call the
                        // listener at 1, 2, 3 and 4 s, then time out at 4 s.
                        if (elapsedMillis.addAndGet(pollingIntervalMillis) >= maxPollingDurationMillis || !deferred.isActive) {
                            break
                        }

                        delay(pollingIntervalMillis)
                    }

                    if (elapsedMillis.get() >= maxPollingDurationMillis) {
                        runJob.get()?.cancel(CancellationException("Max polling duration exceeded"))
                        // Has no effect if the block already completed the deferred; its result
                        // stands.
                        deferred.completeExceptionally(TimeoutException("Max polling duration exceeded"))
                    }
                }
            }
        }

        // Cancelling this caller does not cancel the block, which runs in the monitor's own scope.
        return deferred.await()
    }
}
