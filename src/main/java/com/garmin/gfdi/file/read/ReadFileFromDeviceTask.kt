/*
 * Downloads one file from a device and writes its bytes to a caller's stream. readFile sends a
 * download request, which is retried once if the device is not ready, and reads the file size from
 * the reply. awaitIncomingData then waits for data chunks that another component pushes in through
 * deliverIncomingData. The pendingData reference is the handoff between that pushing side and the
 * waiting coroutine: each chunk completes the current deferred, and the loop installs a fresh one
 * before acknowledging the chunk. signalError fails the current wait, and readFile turns the
 * exceptions it catches into FileException.
 */
package com.garmin.gfdi.file.read

import app.io.binary.readUInt32
import app.io.binary.writeUInt16
import app.io.binary.writeUInt32
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.file.FileException
import com.garmin.gfdi.file.FileException.Reason.CANCELLED_BY_APP
import com.garmin.gfdi.file.FileException.Reason.CRC_MISMATCH
import com.garmin.gfdi.file.FileException.Reason.DATA_REQUESTED_EXCEEDS_FILE_SIZE
import com.garmin.gfdi.file.FileException.Reason.FILE_INDEX_DOES_NOT_EXIST
import com.garmin.gfdi.file.FileException.Reason.FILE_INDEX_NOT_READABLE
import com.garmin.gfdi.file.FileException.Reason.INVALID_REQUEST
import com.garmin.gfdi.file.FileException.Reason.MALFORMED_GFDI_MESSAGE
import com.garmin.gfdi.file.FileException.Reason.NOT_READY
import com.garmin.gfdi.file.FileException.Reason.TIMEOUT
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import app.device.file.FileTransferMetrics
import org.slf4j.LoggerFactory
import file.transfer.FileDataParser
import file.transfer.StandardFileDataParser

/**
 * One instance serves one read of fileIndex. timeoutMillis limits each wait for a chunk, and
 * progress receives the bytes written so far and the expected size.
 */
class ReadFileFromDeviceTask(
    private val messenger: MessageTransport,
    val fileIndex: Int,
    private val timeoutMillis: Long,
    private val enableCompression: Boolean,
    private val progress: (Int, Int) -> Unit) {

    private val logger = LoggerFactory.getLogger(LogFormatter.formatTag("ReadFileTask", this, null))
    /**
     * Holds the deferred for the next chunk as (message type, payload, responder); it is null
     * until readFile installs the first one.
     */
    private val pendingData = AtomicReference<CompletableDeferred<Triple<Int, ByteArray, ResponseAwaiter>>>()

    private suspend fun awaitIncomingData(expectedFileSize: Int, outputStream: OutputStream): Int {
        var fileDataParser: FileDataParser? = null
        var fileDataCompletion = pendingData.get() ?: throw IllegalStateException("Missing data completion")

        while (true) {
            // The timeout is restarted for every chunk, so timeoutMillis bounds the gap between
            // chunks, not the whole transfer.
            val (type, data, responseAwaiter) = withTimeout(timeoutMillis) {
                fileDataCompletion.await()
            }
            // The first chunk's message type chooses the parser, and every later chunk is parsed
            // by it whatever type that chunk carries.
            val parser = fileDataParser ?: createParser(type, outputStream, expectedFileSize).also {
                fileDataParser = it
            }
            val (exception, response) = parser.parse(data)
            if (!parser.isComplete) {
                // The next deferred is installed before the ACK goes out, so a chunk that the
                // device sends as soon as it has the ACK completes a fresh deferred. It is parented
                // to the current Job, so cancelling the read also cancels the wait.
                pendingData.set(CompletableDeferred(coroutineContext[Job]))
            }
            // coroutineScope suspends until the launched send finishes, so the response is out
            // before progress is reported or the next chunk is awaited; failures other than
            // IOException propagate out of the read.
            coroutineScope {
                launch {
                    try {
                        responseAwaiter.awaitResponse(ResponseStatus.ACK, response)
                    } catch (e: IOException) {
                        logger.warn("Failed to send response", e)
                    }
                }
            }
            exception?.let { throw it }
            val offset = parser.progress

            try {
                progress(offset, expectedFileSize)
            } catch (e: Exception) {
                // ignore
            }
            if (!parser.isComplete) {
                // This picks up the deferred installed above for the next loop pass.
                fileDataCompletion = pendingData.get() ?: throw IllegalStateException("Missing data completion")
            } else {
                // The parser's offset becomes the byte count in the metrics returned by readFile.
                return parser.offset
            }
        }
    }

    private fun createParser(messageType: Int, outputStream: OutputStream, expectedFileSize: Int): FileDataParser {
        return when (messageType) {
            // 5004 selects the plain parser and 5054 the compressed one; any other type throws,
            // and readFile wraps that in FileException.
            5004 -> StandardFileDataParser(outputStream, expectedFileSize)
            5054 -> CompressedDataParser(outputStream, expectedFileSize)
            else -> throw IllegalStateException("Invalid message type: $messageType")
        }
    }

    /**
     * Reads a file from the device.
     *
     * @param output where to write the file data to.
     * @return [FileTransferMetrics] about the file transfer.
     * @throws FileException describing a failure during file transfer operation.
     */
    suspend fun readFile(output: OutputStream): FileTransferMetrics {
        // The deferred is installed before the request is sent, so a chunk that arrives right
        // after the device's reply finds it; without it, deliverIncomingData throws.
        pendingData.set(CompletableDeferred(coroutineContext[Job]))
        return try {
            val startTime = System.currentTimeMillis()
            val expectedFileSize = sendDownloadRequest(NR)
            val offset = awaitIncomingData(expectedFileSize, output)
            val elapsedTime = System.currentTimeMillis() - startTime
            FileTransferMetrics(offset.toLong(), elapsedTime)
        } catch (e: TimeoutCancellationException) {
            throw FileException(TIMEOUT)
        } catch (e: CancellationException) {
            throw FileException(CANCELLED_BY_APP, e)
        } catch (e: FileException) {
            throw e
        } catch (e: Exception) {
            throw FileException(e)
        }
    }

    /**
     * Completes only the current deferred; if that one already holds a chunk not yet consumed,
     * complete returns false and this payload is dropped.
     */
    fun deliverIncomingData(messageType: Int, payload: ByteArray, responder: ResponseAwaiter) {
        val fileDataCompletion = pendingData.get() ?: throw IllegalStateException("Missing data completion")
        fileDataCompletion.complete(Triple(messageType, payload, responder))
    }

    /**
     * Sends the file download request to the device.
     *
     * @param retries number of retries if the device is not ready.
     * @return the size of the file to be downloaded.
     * @throws FileException if errors occurred.
     */
    @Throws(FileException::class)
    private suspend fun sendDownloadRequest(retries: Int): Int {
        // Fields in order are the file index, a zero 32-bit value, the subfile flag, a zero 16-bit
        // value, another zero 32-bit value and the compression byte.
        val stream = ByteArrayOutputStream(13)
        stream.writeUInt16(fileIndex)
        stream.writeUInt32(0)
        stream.write(APPEND_SUBFILE_INDEX)
        stream.writeUInt16(0)
        stream.writeUInt32(0)
        stream.write(if (enableCompression) COMPRESSED_DOWNLOAD_SUPPORTED else COMPRESSED_DOWNLOAD_NOT_SUPPORTED)
        val inBytes = try {
            // A null reply is treated as empty and fails below as malformed.
            messenger.sendMessage(5002, stream.toByteArray()) ?: ByteArray(0)
        } catch (e: Exception) {
            throw FileException(e)
        }
        val status = inBytes.firstOrNull()
            ?: throw FileException(MALFORMED_GFDI_MESSAGE, "Download file response is too short: ${inBytes.size}")
        // The status byte is signed, so a value above 127 becomes negative and falls to the else
        // branch.
        when (status.toInt()) {
            DOWNLOAD_STATUS_SUCCESS -> {
                if (inBytes.size < 5) {
                    throw FileException(MALFORMED_GFDI_MESSAGE, "Download file response is too short: ${inBytes.size}")
                }
                // A successful reply needs the status byte plus a 32-bit size starting at offset
                // 1, which is 5 bytes.
                return inBytes.readUInt32(1).toInt()
            }
            DOWNLOAD_STATUS_FILE_INDEX_NOT_AVAILABLE -> throw FileException(FILE_INDEX_DOES_NOT_EXIST)
            DOWNLOAD_STATUS_FILE_INDEX_NOT_READABLE -> throw FileException(FILE_INDEX_NOT_READABLE)
            DOWNLOAD_STATUS_NOT_READY -> {
                // With NR = 1, a first NOT_READY waits 1 s and resends; a second NOT_READY throws,
                // so at most two requests go out.
                if (retries > 0) {
                    delay(1000)
                    return sendDownloadRequest(retries - 1)
                }
                throw FileException(NOT_READY)
            }
            DOWNLOAD_STATUS_INVALID_REQUEST -> throw FileException(INVALID_REQUEST)
            DOWNLOAD_STATUS_CRC_MISMATCH -> throw FileException(CRC_MISMATCH)
            DOWNLOAD_STATUS_DATA_EXCEEDS_FILE_SIZE -> throw FileException(DATA_REQUESTED_EXCEEDS_FILE_SIZE)
            else -> throw FileException(
                MALFORMED_GFDI_MESSAGE,
                "Invalid download request response status: ${status}"
            )
        }
    }

    fun signalError(reason: FileException.Reason) {
        // The pending await throws this FileException, which readFile rethrows unchanged; with no
        // deferred installed, the call does nothing.
        pendingData.get()?.completeExceptionally(FileException(reason))
    }

    companion object {
        // Allowed values of compression byte in the Download Request GFDI message.
        private const val COMPRESSED_DOWNLOAD_NOT_SUPPORTED = 0
        private const val COMPRESSED_DOWNLOAD_SUPPORTED = 1

        private const val APPEND_SUBFILE_INDEX = 1

        // Allowed values of download request status byte in the Download Response GFDI message.
        private const val DOWNLOAD_STATUS_SUCCESS = 0
        private const val DOWNLOAD_STATUS_FILE_INDEX_NOT_AVAILABLE = 1
        private const val DOWNLOAD_STATUS_FILE_INDEX_NOT_READABLE = 2
        private const val DOWNLOAD_STATUS_NOT_READY = 3
        private const val DOWNLOAD_STATUS_INVALID_REQUEST = 4
        private const val DOWNLOAD_STATUS_CRC_MISMATCH = 5
        private const val DOWNLOAD_STATUS_DATA_EXCEEDS_FILE_SIZE = 6

        /**
         * readFile passes this as the retry count.
         */
        private const val NR = 1 // number of retries

    }

}
