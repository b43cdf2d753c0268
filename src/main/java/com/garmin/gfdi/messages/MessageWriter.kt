package com.garmin.gfdi.messages

import app.io.binary.readUInt16
import app.io.binary.writeUInt16
import cobs.CobsWriter
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.util.OperationQueue
import com.garmin.gfdi.util.checksum
import quarilix.MessageEncryptor
import quarilix.PassThroughEncryptor
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import gfdi.messaging.GfdiListener
import gfdi.messaging.LogFormatter
import org.slf4j.LoggerFactory
import app.rensalia.reader.MessageTag
import app.rensalia.reader.MessageTypes

internal open class MessageWriter(
    output: OutputStream,
    private val customLogger: GfdiListener?
) {
    private val logger = LoggerFactory.getLogger(LogFormatter.formatTag("MessageWriter", this, null))

    private val cobsWriter = CobsWriter(output)
    // Outgoing writes are run through this queue by priority
    private val queue = OperationQueue()

    /**
     * Starts as pass-through; the atomic reference lets setEncryptor swap it while writes run on
     * another thread.
     */
    private val encryptor = AtomicReference<MessageEncryptor>(PassThroughEncryptor())

    private fun encodeFrame(
        transactionId: MessageTag,
        requestType: Int,
        block: (ByteArrayOutputStream) -> Unit
    ): ByteArray {
        val tempStream = ByteArrayOutputStream()
        // The length is only known once the body is written, so it is patched in later.
        tempStream.writeUInt16(0) // placeholder for finalLength

        val tag = transactionId.value
        if (tag != null) {
            // Compact form: the type as an offset from 5000, then the transaction id with the high bit set
            tempStream.write(requestType - 5000)
            tempStream.write(tag or 0x80)
        } else {
            tempStream.writeUInt16(requestType)
        }

        block(tempStream)

        // Counts the two CRC bytes still to come, so the whole frame fits the 16-bit length, e.g.
        // 65534 bytes here gives 65536 and is rejected.
        if (tempStream.size() + 2 > UShort.MAX_VALUE.toInt()) {
            throw IOException("Response payload is larger than ${UShort.MAX_VALUE}")
        }

        tempStream.writeUInt16(0) // placeholder for crc

        // Write out the real length, then compute a new crc
        val bytes = tempStream.toByteArray()
        // The length covers the whole frame, including itself and the CRC.
        bytes.writeUInt16(0, bytes.size)
        // Must run after the length is patched, since the CRC covers every byte except its own
        // two.
        val crc = bytes.checksum(0, bytes.size - 2)
        bytes.writeUInt16(bytes.size - 2, crc)

        // A response (5000) to message type 5111 is sent without encryption
        return if (requestType == 5000 && bytes.readUInt16(4) == 5111) {
            bytes
        } else {
            // Encryption happens after the CRC, so the CRC is over the plaintext frame.
            encryptor.get().encrypt(bytes)
        }
    }

    internal fun setEncryptor(encryptor: MessageEncryptor) {
        this.encryptor.set(encryptor)
    }

    open suspend fun sendResponse(
        transactionId: MessageTag,
        requestType: Int,
        status: ResponseStatus,
        payload: ByteArray
    ) {
        val bytesOut = encodeFrame(transactionId, 5000) {
            it.writeUInt16(requestType)
            it.write(status.raw)
            it.write(payload)
        }

        // Send a copy of the raw message payload to an external listener if needed
        customLogger?.onResponse(transactionId.value, requestType, status, payload)

        enqueue(bytesOut, 1, "Sending response for ${MessageTypes.describe(requestType)} - $status")
    }

    open suspend fun sendMessage(transactionId: MessageTag, messageType: Int, payload: ByteArray) {
        val bytesOut = encodeFrame(transactionId, messageType) {
            it.write(payload)
        }

        // Send a copy of the raw message payload to an external listener if needed
        customLogger?.onMessage(transactionId.value, messageType, payload)

        enqueue(bytesOut, 0, "Sending ${MessageTypes.describe(messageType)} request")
    }

    /**
     * Enqueues a message to be sent to the connected Gfdi peripheral.
     *
     * @param bytes The framed message to send to the Gfdi peripheral
     * @param priority Used to ensure that the order of write requests follows expectations
     * @param logMessage Used for logging
     */
    private suspend fun enqueue(bytes: ByteArray, priority: Int, logMessage: String) {
        queue.queue(priority) {
            withContext(Dispatchers.IO) {
                try {
                    // Actually write the data to the connected Gfdi peripheral
                    logger.debug(logMessage)
                    cobsWriter.write(bytes, 0, bytes.size)
                } catch (e: Exception) {
                    // A closed queue means close() was called, so the error is logged without a
                    // stack trace.
                    if (queue.isOpen()) {
                        logger.error("Sending message failed", e)
                    } else {
                        logger.error("Sending message failed. Device disconnected: ${e.message}")
                    }
                    // Rethrown so the failure reaches the caller of the queued write.
                    throw e
                }
            }
        }
    }

    fun close() {
        logger.debug("close()")

        // Stop processing additional requests
        queue.close()

        // Close the COBS writer
        try {
            // Close errors are only logged, so close() never throws here.
            cobsWriter.close()
        } catch (e: IOException) {
            logger.debug("Exception closing CobsWriter", e)
        }
    }

    companion object
}
