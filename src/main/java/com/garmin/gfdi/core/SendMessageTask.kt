/*
 * Sends one message and waits for its response, resending until it is acknowledged, fails for good
 * or runs out of attempts. write() runs the send loop: each pass arms a CompletableDeferred in
 * writeResult, sends the payload and waits for the deferred. deliverResponse(), called from
 * elsewhere when a reply arrives, completes the deferred with the payload, with null to ask for a
 * resend, or with an exception. The attempt counter and the armed deferred are shared between
 * these two paths through atomics, and cancel() stops write() through the stored Job.
 */
package com.garmin.gfdi.core

import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.ResponseStatusException
import com.garmin.gfdi.event.SystemEvent
import com.garmin.gfdi.messages.MessageWriter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeout
import gfdi.messaging.LogFormatter
import gfdi.messaging.RetryPolicy
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.rensalia.reader.MessageTag
import app.rensalia.reader.MessageTypes
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Sends a message and returns the response payload, retrying until the attempts run out.
 */
class SendMessageTask internal constructor(
    private val writer: MessageWriter,
    val transactionId: MessageTag,
    val messageType: Int,
    private val messagePayload: ByteArray,
    private val config: RetryPolicy
) {
    private val logger: Logger =
        LoggerFactory.getLogger(LogFormatter.formatTag("SendMessageTask", this, null))

    /**
     * Counts attempts, not retries: with retries = 2 it starts at 3, and write() sends at 3, 2 and
     * 1, then throws when getAndDecrement returns 0.
     */
    private val retriesLeft = AtomicInteger(config.retries + 1)

    private val job = AtomicReference<Job>()
    private val writeResult = AtomicReference<CompletableDeferred<ByteArray?>>()

    fun deliverResponse(status: ResponseStatus, payload: ByteArray) {
        // Taking and clearing the deferred in one step lets each armed deferred consume only one
        // response; a later reply before write() re-arms is logged and dropped.
        val writeResult = this.writeResult.getAndSet(null)
        if (writeResult == null) {
            logger.error("Received a response while not ready.")
            return
        }

        when {
            status == ResponseStatus.ACK ->
                writeResult.complete(payload)

            // A null result makes write() resend. On the last attempt the counter is already 0, so
            // any non-ACK fails. NAK and UNKNOWN_OR_NOT_SUPPORTED always fail at once.
            retriesLeft.get() != 0 &&
                    status !in listOf(
                        ResponseStatus.NAK,
                        ResponseStatus.UNKNOWN_OR_NOT_SUPPORTED,
                    ) ->
                writeResult.complete(null)

            else ->
                writeResult.completeExceptionally(
                    ResponseStatusException(status, payload)
                )
        }
    }

    fun cancel() {
        job.get()?.cancel("SendMessageTask canceled")
    }

    suspend fun write(): ByteArray = coroutineScope {
        // Stores this call's Job so cancel() can stop it from another caller; before write()
        // starts, cancel() has nothing to act on.
        job.set(coroutineContext[Job])
        var writeResult: CompletableDeferred<ByteArray?>? = null
        var messageTypeName = MessageTypes.describe(messageType)
        // 5030 carries a system event; append its name to the description
        if (messageType == 5030) {
            try {
                // The first payload byte is used as an enum ordinal; an empty payload or an
                // out-of-range byte throws, and the plain name is kept.
                val systemEvent = SystemEvent.values()[messagePayload[0].toInt()]
                messageTypeName += " " + systemEvent
            } catch (ignored: Exception) {
            }
        }
        var response: ByteArray? = null
        while (response == null) {
            val retriesLeft = this@SendMessageTask.retriesLeft.getAndDecrement()
            if (retriesLeft <= 0) {
                logger.error("Exhausted attempts trying to send $messageTypeName")
                throw IOException("Exhausted attempts trying to send $messageTypeName")
            }
            logger.info("Queuing $messageTypeName (retry countdown: ${this@SendMessageTask.retriesLeft.get()})")

            // After a timeout the old deferred is still active and stays armed; a new one is made
            // only once the previous one has completed.
            if (writeResult == null || !writeResult.isActive) {
                // Making the task's Job the parent means cancel() also cancels this deferred, so
                // await() ends with a cancellation.
                writeResult = CompletableDeferred(job.get())
                this@SendMessageTask.writeResult.set(writeResult)
            }

            writer.sendMessage(transactionId, messageType, messagePayload)

            response = try {
                // A timeout of zero or less waits for a response without limit.
                if (config.timeoutMillis > 0) {
                    withTimeout(config.timeoutMillis) { writeResult!!.await() }
                } else {
                    writeResult.await()
                }
            } catch (e: TimeoutCancellationException) {
                // A timeout counts as no response, so the loop sends again.
                null
            }
        }
        response
    }
}
