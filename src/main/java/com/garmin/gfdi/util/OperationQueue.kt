package com.garmin.gfdi.util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicLong

/**
 * Used to enqueue coroutines to be run serially based on priority. Once an instance of
 * this class is created, make sure to call [close] after it is no longer needed to
 * free up resources.
 */
internal class OperationQueue {
    private val scope = SupervisorJob()
    private var activeTask: PrioritizedJob? = null
    private val pending = PriorityQueue<PrioritizedJob>()
    private var open = true

    /**
     * -- IMPORTANT --
     * Must be called once the queue is no longer needed or is invalid to free up resources.
     *
     * Calling [close] will cancel any operation that is in progress from [queue].
     */
    fun close() {
        synchronized(pending) {
            pending.clear()
            open = false
        }
        // Cancels the running op and any waiters after pending is emptied.
        scope.cancel("OperationQueue closed")
    }

    /**
     * Whether or not the queue is still open. NOTE: The condition can change at any time.
     *
     * @return True if the queue is still open. False if it is closed.
     */
    fun isOpen(): Boolean = synchronized(pending) { open }

    /**
     * Perform a COROUTINE operation on the queue. This should be used to perform coroutines that
     * await a response from the watch when there is a possibility of concurrent event handling.
     *
     * @param priority Priority level of the task. Higher values run before lower values. Ties are fulfilled sequentially
     * @param op Coroutine generating function to run once task is reached.
     */
    suspend fun <T> queue(priority: Int, op: suspend () -> T): T {
        // The task's parent is the queue's job, so close cancels tasks still waiting here and
        // their await throws.
        val task = PrioritizedJob(priority, scope)

        // If we are the first op, start right away otherwise wait our turn
        synchronized(pending) {
            if (activeTask == null) {
                activeTask = task
                // The first caller gets a completed task, so its await returns without suspending.
                task.complete(Unit)
            } else {
                pending.add(task)
            }
        }

        // We're done here when the task finishes or if there is an exception
        try {
            return coroutineScope {
                task.await()

                // Run under the queue's job so closing the queue cancels it
                withContext(scope) {
                    op()
                }
            }
        } finally {
            // Move onto the next task
            var nextTask: PrioritizedJob? = null
            synchronized(pending) {
                // Not active means the task was cancelled while waiting, so it is only dropped and
                // the active task keeps running.
                if (activeTask !== task) {
                    // Never started, drop it from the pending tasks
                    pending.remove(task)
                } else {
                    // Hand over to the highest-priority waiter. An empty queue yields null, so the
                    // next caller starts at once.
                    nextTask = pending.poll()
                    activeTask = nextTask
                }
            }
            // Completed outside the lock. activeTask already names it, so later callers still
            // queue behind it.
            nextTask?.complete(Unit)
        }
    }

    /**
     * Perform a COROUTINE operation on the queue with default priority. This should be used to perform coroutines that
     * await a response from the watch when there is a possibility of concurrent event handling.
     *
     * @param op Coroutine to run once task is reached.
     */
    suspend fun <T> queueDefault(op: suspend () -> T) = queue(DEFAULT_PRIORITY, op)

    /**
     * A [Job] that also takes a priority. [PrioritizedJob]s will be sorted for priority based on highest priority
     * and oldest timestamp when constructor is called.
     */
    private class PrioritizedJob(
        val priority: Int,
        parent: Job
    ) : Comparable<PrioritizedJob>,
        CompletableDeferred<Unit> by CompletableDeferred(parent) {
        // Millisecond resolution. Tasks created in the same millisecond get equal timestamps.
        val timestamp = System.currentTimeMillis()

        // Creation order, used to order tasks with equal timestamps.
        val sequence = sequenceCounter.getAndIncrement()

        // Never returns 0. Example: priority 5 against 0 gives -1, so the priority 5 task polls
        // first.
        override fun compareTo(other: PrioritizedJob) =
            if (priority == other.priority) {
                // Higher/equal timestamp has lower priority (queue sorts highest to lowest)
                timestamp > other.timestamp ||
                    (timestamp == other.timestamp && sequence > other.sequence)
            } else {
                priority <= other.priority
            }.let { if (it) 1 else -1 }
    }

    companion object {
        private const val DEFAULT_PRIORITY = 0
        private val sequenceCounter = AtomicLong()
    }
}
