/*
 * Runs suspending actions one at a time, letting waiting callers go first by priority and then by
 * arrival order. Each caller registers a QueuedOperation whose callback resumes its suspended
 * coroutine. The operation runs at once if nothing is active; otherwise it waits in pending. When
 * an action finishes or is cancelled, its finally block hands the turn to the next polled
 * operation. The pending monitor guards pending, open and active.
 */
package com.garmin.util.coroutines

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.resume

class OperationQueue {
    private val pending = PriorityQueue<QueuedOperation>()

    private var open = true // if true, then allow queueing jobs and waiting.

    private var active: QueuedOperation? = null

    fun close() {
        val toCancel = synchronized(pending) {
            open = false
            val result = pending.map { it.parent }
            pending.clear()
            result
        }
        active?.let {
            it.parent.cancel("OperationQueue closed")
        }
        toCancel.forEach {
            it.cancel("OperationQueue closed")
        }
    }

    private class QueuedOperation(
        private val priority: Int,
        val parent: Job,
        val callback: () -> Unit,
    ) : Comparable<QueuedOperation> {
        private val timestamp = System.currentTimeMillis()
        // Creation order, used to order operations with equal timestamps.
        private val sequence = sequenceCounter.getAndIncrement()

        // Higher priority values are polled first; equal priorities are served in arrival order.
        override fun compareTo(other: QueuedOperation): Int {
            // Example: with priorities 5 and 0, the 5 compares as -1, so PriorityQueue's min-heap
            // polls it first; at equal priority and timestamp, sequence 3 goes before 4.
            return if (if (this.priority == other.priority) {
                    (this.timestamp > other.timestamp ||
                        (this.timestamp == other.timestamp && this.sequence > other.sequence))
                } else {
                    (this.priority <= other.priority)
                }
            ) 1 else -1
        }
    }

    /**
     * Suspends until this operation's turn in the queue has come, then runs [action].
     */
    suspend fun <T> enqueueWithPriority(priority: Int, action: suspend () -> T): T {
        return coroutineScope {
            var op: QueuedOperation? = null

            try {
                // coroutineScope always supplies a Job, so this lookup is non-null.
                val parent = coroutineContext[Job]!!
                suspendCancellableCoroutine<Unit> { continuation ->
                    val newOp = QueuedOperation(priority, parent) {
                        continuation.resume(Unit)
                    }
                    op = newOp
                    synchronized(pending) {
                        if (!open) {
                            parent.cancel("OperationQueue is closed")
                        }
                        if (active == null) {
                            active = newOp
                            // With nothing active, the continuation is resumed before the block
                            // returns, so the caller proceeds without suspending.
                            newOp.callback()
                        } else {
                            pending.add(newOp)
                        }
                    }
                }
                action()
            } finally {
                // op stays null if cancellation came before the block ran, so there is nothing to
                // remove.
                op?.let { activeOp ->
                    val next = synchronized(pending) {
                        // Removal covers a waiter cancelled while still queued; only the active
                        // operation passes its turn on.
                        pending.remove(activeOp)
                        if (active == activeOp) {
                            active = pending.poll()
                            active
                        } else {
                            null
                        }
                    }

                    // The next operation is resumed after the lock is released.
                    next?.callback?.invoke()
                }
            }
        }
    }
    suspend fun <T> enqueue(action: suspend () -> T): T = enqueueWithPriority(0, action)

    companion object {
        private val sequenceCounter = AtomicLong()
    }
}
