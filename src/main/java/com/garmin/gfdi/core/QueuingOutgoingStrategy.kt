/*
 * Runs outgoing messages through one OperationQueue per message type and routes each response to
 * the task pending for its type. The pending entry exists only while that task's write runs.
 * Responses are matched by request type alone, so the transaction tag is never used.
 */
package com.garmin.gfdi.core

import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.util.OperationQueue

import device.connection.MessageChannel

import gfdi.messaging.LogFormatter

import org.slf4j.LoggerFactory

import app.rensalia.reader.MessageTag

internal class QueuingOutgoingStrategy : MessageChannel {
    /**
     * Every call returns a new empty tag.
     */
    override val transactionId: MessageTag
        get() = MessageTag(null)

    private val logger = LoggerFactory.getLogger(LogFormatter.formatTag("QueuingOutgoingStrategy", this, null))

    private val queues = mutableMapOf<Int, OperationQueue>()
    /**
     * Holds one task per type; a newer entry for the same type replaces the older one.
     */
    private val pendingTasks = mutableMapOf<Int, SendMessageTask>()

    override suspend fun sendMessage(task: SendMessageTask): ByteArray {
        val queue = synchronized(queues) {
            queues.getOrPut(task.messageType, ::OperationQueue)
        }
        return queue.queueDefault {
            synchronized(pendingTasks) {
                pendingTasks[task.messageType] = task
            }
            try {
                task.write()
            } finally {
                synchronized(pendingTasks) {
                    pendingTasks.remove(task.messageType)
                }
            }
        }
    }

    /**
     * Returns false when no task of that type is pending, which sends the response on to the
     * dispatcher's fallback.
     */
    override fun onResponse(transactionId: MessageTag, requestType: Int, status: ResponseStatus, payload: ByteArray): Boolean {
        val queue = synchronized(pendingTasks) {
            pendingTasks[requestType]
        } ?: return false
        queue.deliverResponse(status, payload)
        return true
    }

    /**
     * Copies and clears the queues under the lock, then closes each one outside it.
     */
    override fun close() {
        synchronized(queues) {
            queues.values.toList().also { queues.clear() }
        }.forEach { it.close() }
    }
}
