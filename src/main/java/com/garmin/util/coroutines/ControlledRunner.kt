/*
 * Lets concurrent callers share one in-flight run of a suspend block. A call that finds a task
 * already registered awaits that task's result instead of starting another. The atomic reference
 * holds the single registered task and is cleared when that task completes.
 */
package com.garmin.util.coroutines

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield

class ControlledRunner<T> {
    private val runningTask = AtomicReference<Deferred<T>?>(null)

    suspend fun joinPreviousOrRun(
        block: suspend () -> T
    ): T {
        runningTask.get()?.let {
            return it.await()
        }

        return coroutineScope {
            // Lazy start keeps the block from running unless this task wins registration, so a
            // losing task is cancelled before it runs.
            val newTask = async(start = CoroutineStart.LAZY) {
                block()
            }

            // Clears the slot only if it still holds this task, so a later caller's task is not
            // wiped.
            newTask.invokeOnCompletion {
                runningTask.compareAndSet(newTask, null)
            }

            while (true) {
                if (runningTask.compareAndSet(null, newTask)) {
                    val returnVal = newTask.await()
                    return@coroutineScope returnVal
                }

                // Another call registered its task first: drop ours and join that one
                runningTask.get()?.let {
                    newTask.cancel()
                    return@coroutineScope it.await()
                } ?: yield()
            }

            // Not reached: the loop above only exits by returning
            error("Unreachable!")
        }
    }
}
