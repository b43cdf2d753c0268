/*
 * Uploads a file to a device over a message transport in two request steps, then streams its bytes
 * in chunks. sendFile calls sendCreateFileRequest (message 5005) to get a file index, then
 * sendUploadFileRequest (5003). That second step reads the device's existing size, size limit and
 * CRC, picks a compressed or standard sender, decides whether to resume, and hands off to the
 * chunk loop in sendData. windowBits is shared mutable state: it starts at 15 or 0, may be
 * replaced by the device's reply, and is set to 0 for a retry after a compression error. If
 * streaming fails, a cancel message (5022) is fired in the background before a FileException is
 * thrown.
 */
package com.garmin.gfdi.file.write

import app.io.binary.readUInt16
import app.io.binary.readUInt32
import app.io.binary.readUInt8
import app.io.binary.writeUInt16
import app.io.binary.writeUInt32
import app.io.binary.writeUInt64
import app.io.binary.writeUInt8
import com.garmin.gfdi.ResponseStatusException
import com.garmin.gfdi.file.FileException
import app.device.file.FileTransferMetrics
import kotlinx.coroutines.Dispatchers
import io.file.RandomAccessSource
import io.file.ResumableTransfer
import java.io.ByteArrayOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageTransport
import org.slf4j.LoggerFactory

class SendFileToDeviceTask(
    private val messenger: MessageTransport,
    private val fileData: RandomAccessSource,
    val type: Int,
    private val identifier: ByteArray,
    private val pathOnDevice: String?,
    private val bigFileIdentifier: Long,
    useCompression: Boolean,
    private val progress: ((Int, Int) -> Unit)?
) {
    private val logger = LoggerFactory.getLogger(LogFormatter.formatTag("FileSenderTask", this, null))

    /**
     * Zero means uncompressed. isCompressed, createSender and the upload payload all read this
     * value, so its value when createSender runs decides the sender type.
     */
    private var windowBits: Int = if (useCompression) 15 else 0

    private val isCompressed: Boolean
        get() = windowBits != 0

    /**
     * The payload is a 4-byte size, the low byte of type, the first 3 bytes of identifier (so
     * identifier needs at least 3 bytes), four fixed bytes, a 2-byte length-prefixed path and an
     * 8-byte big-file id. The result is the device-assigned file index.
     */
    private suspend fun sendCreateFileRequest(): Int {
        val buffer = ByteArrayOutputStream()
        withContext(Dispatchers.IO) {
            buffer.writeUInt32(fileData.getSize().toLong())
            buffer.write(type)
            buffer.write(identifier, 0, 3)

            // fixed header field values
            buffer.write(0)
            buffer.write(0)
            buffer.write(255)
            buffer.write(255)

            // A null path is sent as a zero length with no bytes.
            val pathOnDeviceBytes = pathOnDevice?.toByteArray() ?: byteArrayOf()
            buffer.writeUInt16(pathOnDeviceBytes.size)
            buffer.write(pathOnDeviceBytes)
            buffer.writeUInt64(bigFileIdentifier)
        }

        val responseMessage = try {
            // A null reply becomes an empty array, so it fails below as "too short" rather than
            // with a null error.
            messenger.sendMessage(5005, buffer.toByteArray()) ?: ByteArray(0)
        } catch (e: Exception) {
            throw FileException(e)
        }

        val status = responseMessage.firstOrNull()
            ?: throw FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE, "Create file response is too short: ${responseMessage.size}")
        when (status.toInt()) {
            // Statuses 0 and 1 both succeed, and each needs at least 3 bytes: the status plus a
            // 2-byte index read from offset 1.
            0, 1 -> {
                if (responseMessage.size < 3) {
                    throw FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE, "Create file response is too short: ${responseMessage.size}")
                }
                return responseMessage.readUInt16(1)
            }
            2 -> throw FileException(FileException.Reason.NOT_ENOUGH_SPACE)
            3 -> throw FileException(FileException.Reason.NOT_SUPPORTED)
            4 -> throw FileException(FileException.Reason.NO_SLOTS_FOR_TYPE)
            5 -> throw FileException(
                FileException.Reason.NOT_ENOUGH_SPACE_FOR_FILE_TYPE
            )
            else -> throw FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE, "Invalid create file response status: $status")
        }
    }

    /**
     * Each transferChunk call returns the next offset, CRC and restart flag, which are fed into
     * the following call. The loop ends only when the returned offset is null.
     */
    private suspend fun sendData(
        initialOffset: Int,
        initialCrc: Int,
        initialRestart: Boolean,
        fileSender: ResumableTransfer
    ) {
        try {
            var transferOffset: Int? = initialOffset
            var crc = initialCrc
            var restart = initialRestart

            while (transferOffset != null) {
                val (newTransferOffset, newCrc, newRestart) = fileSender.transferChunk(transferOffset, crc, restart, progress)
                transferOffset = newTransferOffset
                crc = newCrc
                restart = newRestart

                if (restart) {
                    logger.warn("sendFileChunk returned successfully but is still requesting restart flag")
                }

                // report progress
                val progressOffset = transferOffset
                // Progress is reported without blocking the transfer, and a throwing callback is
                // ignored. A null offset is reported as fileData.getSize(), meaning complete.
                GlobalScope.launch {
                    try {
                        progress?.let { it(progressOffset ?: fileData.getSize(), fileData.getSize()) }
                    } catch (e: Exception) {
                    }
                }
            }
        } catch (e: FileException) {
            launchFileTransferCancelRequest()
            throw e
        } catch (e: ResponseStatusException) {
            launchFileTransferCancelRequest()
            throw FileException(e)
        } catch (e: CancellationException) {
            launchFileTransferCancelRequest()
            throw FileException(FileException.Reason.CANCELLED_BY_APP)
        }
    }

    /**
     * Returns the final transfer offset and the elapsed milliseconds measured from this call's
     * start.
     */
    suspend fun sendFile(): FileTransferMetrics {
        val transferStartMillissecond = System.currentTimeMillis()

        try {
            val index = sendCreateFileRequest()

            val lastOffset = sendUploadFileRequest(index)

            logger.info("Success sending file to device. ${fileData.getSize()} bytes sent.")

            val transferDurationMillisecond = System.currentTimeMillis() - transferStartMillissecond
            return FileTransferMetrics(lastOffset.toLong(), transferDurationMillisecond)

        } catch (e: CancellationException) {
            throw FileException(FileException.Reason.CANCELLED_BY_APP, e)
        } catch (e: FileException) {
            // Only COMPRESSION_ERROR is retried, and any other FileException is rethrown
            // unchanged.
            if (e.reason != FileException.Reason.COMPRESSION_ERROR) throw e

            // The device failed to decompress the file. Attempt to restart with compression disabled.
            logger.error("Device failed to decompress data. Retry sendFile as uncompressed")
            // Rewinding and zeroing windowBits makes the retry omit the window byte from the
            // upload request and use StandardFileSender.
            fileData.seekTo(0)
            windowBits = 0
            return sendFile()
        } catch (e: Exception) {
            // Placed after the FileException catch, so only other exceptions are wrapped here.
            throw FileException(e)
        } finally {
            fileData.close()
        }
    }

    /**
     * The payload is a 2-byte index, a 4-byte size, 4 and 2 zero bytes, and one window-bits byte
     * only when compressed. The success reply holds the status, the existing size at offset 1, the
     * maximum size at 5, the CRC at 9 and optional window bits at 11.
     */
    private suspend fun sendUploadFileRequest(
        index: Int
    ): Int {
        val buffer = ByteArrayOutputStream()
        buffer.writeUInt16(index)
        buffer.writeUInt32(fileData.getSize().toLong())
        buffer.writeUInt32(0)
        buffer.writeUInt16(0)
        if (isCompressed) {
            buffer.writeUInt8(windowBits)
        }

        val response = try {
            messenger.sendMessage(5003, buffer.toByteArray()) ?: ByteArray(0)
        } catch (e: Exception) {
            throw FileException(e)
        }

        val status = response.firstOrNull() ?: throw FileException(
            FileException.Reason.MALFORMED_GFDI_MESSAGE,
            "Upload request response is too short ${response.size}"
        )
        when (status.toInt()) {
            0 -> {
                // Status 0 needs at least 11 bytes to cover the fields read at offsets 1, 5 and 9.
                if (response.size < 11) {
                    throw FileException(FileException.Reason.MALFORMED_GFDI_MESSAGE, "Upload request response is too short ${response.size}")
                }
                val existingFileSize = response.readUInt32(1).toInt()
                val maxFileSize = response.readUInt32(5).toInt()
                var existingCrc = response.readUInt16(9)
                if (isCompressed) {
                    // The device's value replaces the local one. A reply of exactly 11 bytes has
                    // no byte 11, so compression is switched off. A value that fails
                    // isValidWindowBits is also replaced with 0.
                    windowBits = if (response.size >= 12) response.readUInt8(11) else 0
                    if (isCompressed && !CompressedFileSender.isValidWindowBits(windowBits)) {
                        logger.warn("Ignoring invalid windowBits $windowBits")
                        windowBits = 0
                    }
                }

                // Example: a 2000-byte file with a maxFileSize of 1500 fails here before any data
                // is sent.
                if (fileData.getSize() > maxFileSize) {
                    throw FileException(FileException.Reason.NOT_ENOUGH_SPACE)
                }

                // Created only after windowBits is settled, so the sender matches what the device
                // accepted.
                val fileSender = createSender()

                var transferOffset: Int
                var crc: Int
                var restart: Boolean

                // Check to see if we can resume a partial file transmission already partially uploaded
                if (existingFileSize < fileData.getSize()) {
                    if (fileSender.readChunkLength(existingFileSize) == existingCrc) {
                        // We can resume
                        transferOffset = existingFileSize
                        crc = existingCrc
                        restart = false
                    } else {
                        // We have to restart. Seek back to the beginning of the data.
                        fileData.seekTo(0)
                        transferOffset = 0
                        existingCrc = 0
                        crc = existingCrc
                        restart = true
                    }
                } else {
                    // Nothing to resume; start over from offset 0.
                    transferOffset = 0
                    existingCrc = 0
                    crc = existingCrc
                    restart = true
                }

                sendData(transferOffset, crc, restart, fileSender)

                // The sender's own offset after the loop is returned and reported as the byte
                // count in the metrics.
                return fileSender.transferOffset
            }
            1 -> throw FileException(FileException.Reason.FILE_INDEX_DOES_NOT_EXIST)
            2 -> throw FileException(FileException.Reason.FILE_INDEX_NOT_WRITABLE)
            3 -> throw FileException(FileException.Reason.NOT_ENOUGH_SPACE)
            4 -> throw FileException(FileException.Reason.INVALID_REQUEST)
            5 -> throw FileException(FileException.Reason.NOT_READY)
            6 -> throw FileException(FileException.Reason.CRC_MISMATCH)
            else -> throw FileException(
                FileException.Reason.MALFORMED_GFDI_MESSAGE,
                "Invalid upload request status $status"
            )
        }
    }

    /**
     * The choice depends only on the current windowBits.
     */
    private fun createSender(): ResumableTransfer {
        return if (isCompressed) {
            CompressedFileSender(messenger, fileData, windowBits)
        } else {
            StandardFileSender(messenger, fileData)
        }
    }

    // Launched in a separate scope to send the message and return without blocking.
    private fun launchFileTransferCancelRequest() {
        // Fire-and-forget: the caller does not wait, and a failed send is only logged.
        GlobalScope.launch {
            try {
                messenger.sendMessage(5022, byteArrayOf())
            } catch (e: Exception) {
                logger.warn("Error cancelling FileSenderTask", e)
            }
        }
    }
}
