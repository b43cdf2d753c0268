/*
 * Routes outgoing tasks and their responses by transaction ID. sendMessage registers a task under
 * its ID, runs its write loop and unregisters it afterwards. onResponse finds the task by ID and
 * hands it the reply. close cancels every task still waiting. IDs come from a counter that wraps
 * within 0..31, so IDs are reused.
 */
package com.garmin.gfdi.core

import com.garmin.gfdi.ResponseStatus
import device.connection.MessageChannel
import gfdi.messaging.LogFormatter
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.rensalia.reader.MessageTag

internal class TransactionIdOutgoingStrategy : MessageChannel {

    private val logger: Logger =
        LoggerFactory.getLogger(LogFormatter.formatTag("TxnIdOutgoingStrategy", this, null))
    private val pendingTasks = mutableMapOf<MessageTag, SendMessageTask>()

    private var nextTransactionId: Int = 0

    override suspend fun sendMessage(request: SendMessageTask): ByteArray {
        check(request.transactionId.value != null) { "Transaction ID must have a value" }
        synchronized(pendingTasks) {
            // A task with the same ID replaces the earlier entry, and responses for that ID then
            // reach the newer task.
            pendingTasks[request.transactionId] = request
        }
        try {
            return request.write()
        } finally {
            synchronized(pendingTasks) {
                // Because IDs wrap, a later task may already hold this ID; only the entry that is
                // still this task is removed.
                if (pendingTasks[request.transactionId] == request) {
                    pendingTasks.remove(request.transactionId)
                }
            }
        }
    }

    override val transactionId: MessageTag get() {
        // Locks on this, not pendingTasks, so ID allocation never waits on map access.
        synchronized(this) {
            val transactionId = MessageTag(nextTransactionId)
            // transaction IDs cycle through 0..31
            nextTransactionId = if (nextTransactionId == 0x1F) 0x0 else nextTransactionId + 1
            return transactionId
        }
    }

    override fun onResponse(transactionId: MessageTag, requestType: Int, status: ResponseStatus, payload: ByteArray): Boolean {
        // The task is delivered its response outside the lock; false tells the caller no task was
        // waiting for this ID.
        val task = synchronized(pendingTasks) {
            val task = pendingTasks[transactionId]
            if (task == null) {
                return false
            }
            task
        }
        task.deliverResponse(status, payload)
        return true
    }

    override fun close() {
        // Takes a snapshot and clears the map before canceling, so each canceled write's cleanup
        // finds no entry to remove.
        val tasks = synchronized(pendingTasks) {
            pendingTasks.values.toList().also {
                pendingTasks.clear()
            }
        }
        tasks.forEach { it.cancel() }
    }
}
