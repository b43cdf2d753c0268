/*
 * Serves one in-memory byte array to a peer in one of two ways: as chunks sent in reply to
 * DataDownloadRequest messages, or as one Ad Hoc transfer queued after a FileAccessItemRequest. A
 * Monitor built with the constructor timeout holds the shared outcome. run() calls the monitor's
 * run and turns a TimeoutException from it into DataTransferException. The request handlers,
 * cancel() and the AdHocListener callbacks complete the monitor, fail it or reset its timer.
 * Progress is reported to the optional callback as (bytes so far, total data size).
 */
package com.garmin.device.datatransfer

import app.adhoc.AdHocListener
import app.adhoc.AdHocOptions
import app.adhoc.AdHocTransfer
import app.filetransfer.toUuidBuilder
import app.protocol.ProtobufResponder
import protocol.DataTransferProtos
import clock.Clock
import com.garmin.device.filetransfer.adhoc.AdHocException
import com.garmin.device.filetransfer.adhoc.AdHocLatency
import com.garmin.gfdi.protobuf.ProtobufException
import com.garmin.proto.generated.GDIDataTransferProto.DataDownloadRequest
import com.garmin.proto.generated.GDIDataTransferProto.DataDownloadResponse
import com.garmin.proto.generated.GDIDataTransferProto.DataTransferService
import com.garmin.proto.generated.GDIDataTransferProto.FileAccessItemRequest
import com.garmin.proto.generated.GDIDataTransferProto.FileAccessItemResponse
import com.garmin.util.coroutines.Monitor
import com.google.protobuf.ByteString
import java.util.UUID
import java.util.concurrent.TimeoutException
import kotlin.math.min
import org.slf4j.LoggerFactory

/**
 * When progress is null, no progress is reported from either path.
 */
class DataDownloadTask(
    transferId: Int,
    private val data: ByteArray,
    timeout: Long,
    private val clock: Clock,
    private val progress: ((Int, Int) -> Unit)?
) : AdHocListener {

    private val logger = LoggerFactory.getLogger("DT#DataDownloadTask[$transferId]")
    private var monitor = Monitor<Unit>(timeout, clock)
    /**
     * Set once by the first FileAccessItemRequest and reused afterwards, so repeated requests
     * return the same id.
     */
    private var fileAccessItemUid: UUID? = null

    /**
     * A null exception counts as a successful Ad Hoc transfer. Otherwise the monitor fails with
     * the exception's message, or a fixed text if it has none, and with its cause, or the
     * exception itself if it has none.
     */
    override fun onError(ex: AdHocException?) {
        if (ex == null) {
            logger.debug("onComplete()")
            monitor.complete(Unit)
        } else {
            logger.warn("onComplete(${ex.message})")
            monitor.completeExceptionally(
                DataTransferException(ex.message ?: "Ad Hoc transfer failed", ex.cause ?: ex)
            )
        }
    }

    /**
     * totalSize is ignored and progress is reported against data.size, with totalUploaded narrowed
     * to Int.
     */
    override fun onProgress(totalUploaded: Long, totalSize: Long) {
        // Send progress update
        progress?.invoke(totalUploaded.toInt(), data.size)
    }

    /**
     * Only logs the failure and leaves the monitor as it is.
     */
    override fun onFailure(ex: AdHocException) {
        logger.warn("onInterrupt(${ex.message})")
    }

    @Throws(DataTransferException::class)
    suspend fun run() {
        logger.debug("Start data transfer: data size = ${data.size}")
        // The timeout becomes a DataTransferException, so callers only need to handle that one
        // type.
        try {
            monitor.run()
        } catch (e: TimeoutException) {
            logger.debug("transfer timed out")
            throw DataTransferException("transfer timed out", e)
        }
    }

    fun cancel() {
        logger.debug("transfer cancelled")
        monitor.completeExceptionally(DataTransferException("transfer cancelled"))
    }

    suspend fun handle(
        request: DataDownloadRequest,
        responder: ProtobufResponder
    ) {
        // Every request restarts the monitor's timer, even one that is rejected below.
        monitor.resetTimer()

        // Fill response template
        val downloadResponseBuilder = DataDownloadResponse.newBuilder()
            .setId(request.id)
            .setOffset(request.offset)

        // Checks run in this order: an ended transfer gets INVALID_ID; empty data at offset 0 gets
        // an empty SUCCESS chunk; an offset inside the data gets a chunk; any other offset fails
        // the monitor.
        if (!monitor.isActive()) {
            logger.debug("Transfer already ended. Aborting")

            // Fill in error status
            downloadResponseBuilder.status = DataDownloadResponse.Status.INVALID_ID
        } else if (request.offset == 0 && data.isEmpty()) {
            logger.debug("Data is empty")
            downloadResponseBuilder.status = DataDownloadResponse.Status.SUCCESS
            downloadResponseBuilder.payload = ByteString.EMPTY
        } else if (request.offset >= 0 && request.offset < data.size) {
            logger.debug("Received data download request: offset=${request.offset}")

            // Check how many bytes are remaining and limit the chunk size
            val remainingSize = data.size - request.offset
            // For example, with 1000 bytes, offset 800 and maxChunkSize 512, remainingSize is 200,
            // so size is 200 and the chunk ends the data.
            val size = min(remainingSize, request.maxChunkSize)

            // Return chunk
            downloadResponseBuilder.status = DataDownloadResponse.Status.SUCCESS
            // remainingSize is at least 1 here, so size is 0 only when maxChunkSize is 0.
            if (size == 0) {
                downloadResponseBuilder.payload = ByteString.EMPTY
            } else {
                downloadResponseBuilder.payload = ByteString.copyFrom(
                    data,
                    request.offset,
                    size
                )
            }
        } else {
            // Invalid offset in request
            val message = "Received data download request with invalid offset: " +
                "${request.offset}"
            logger.debug(message)
            // The monitor fails, but the INVALID_OFFSET response is still sent below.
            monitor.completeExceptionally(DataTransferException(message))
            downloadResponseBuilder.status = DataDownloadResponse.Status.INVALID_OFFSET
        }

        val dataTransferBuilder =
            DataTransferService.newBuilder().setDataDownloadResponse(downloadResponseBuilder)
        val dataTransferMessage = DataTransferProtos.buildSmart(dataTransferBuilder)

        // Progress and the completion check run only if respond succeeds; a ProtobufException
        // fails the monitor instead.
        try {
            // Send response
            responder.respond(dataTransferMessage)

            // Send progress update
            progress?.invoke(
                downloadResponseBuilder.offset + downloadResponseBuilder.payload.size(),
                data.size
            )

            // Check if we're done with the file
            val bytesSent = downloadResponseBuilder.offset + downloadResponseBuilder.payload.size()
            // An unset payload has size 0, so empty data at offset 0 gives 0 == 0 and completes.
            // In the chunk example above, 800 + 200 == 1000 also completes.
            if (bytesSent == data.size) {
                logger.debug("transfer complete")
                monitor.complete(Unit)
            }
        } catch (e: ProtobufException) {
            logger.error("Failed to send data download response", e)
            monitor.completeExceptionally(
                DataTransferException("Failed to send data download response", e)
            )
        }
    }

    suspend fun handle(
        request: FileAccessItemRequest,
        adHocService: AdHocTransfer,
        responder: ProtobufResponder
    ) {
        monitor.markFinished()
        // Fill response template
        val fileAccessItemBuilder = FileAccessItemResponse.newBuilder()
            .setDataXferId(request.dataXferId)

        // The local variable shadows the field. The lock stops two concurrent requests from
        // generating different ids.
        var fileAccessItemUid = synchronized(this) {
            fileAccessItemUid ?: AdHocOptions.generateUuid(request.dataXferId.toLong(), clock).also {
                fileAccessItemUid = it
            }
        }

        // In this case the response carries no uid, and the OK check below skips queueing.
        if (!monitor.isActive()) {
            logger.debug("Transfer already ended. Aborting")

            // Fill in error status
            fileAccessItemBuilder.status = FileAccessItemResponse.Status.INVALID_ID
        } else {
            logger.debug("Received file access download request")
            fileAccessItemBuilder.status = FileAccessItemResponse.Status.OK
            fileAccessItemBuilder.setFileAccessItemUid(
                fileAccessItemUid.toUuidBuilder()
            )
        }

        val dataTransferBuilder =
            DataTransferService.newBuilder().setFileAccessItemResponse(fileAccessItemBuilder)
        val dataTransferMessage = DataTransferProtos.buildSmart(dataTransferBuilder)

        // A send failure fails the monitor, but the status is still OK, so the Ad Hoc transfer is
        // still queued.
        try {
            // Send response
            responder.respond(dataTransferMessage)
        } catch (e: ProtobufException) {
            logger.error("Failed to send data download response", e)
            monitor.completeExceptionally(
                DataTransferException("Failed to send file access download response", e)
            )
        }

        if (fileAccessItemBuilder.status == FileAccessItemResponse.Status.OK) {
            try {
                // Queue it with Ad Hoc
                val latency = if (request.hasExpectedLatency()) {
                    // Any latency other than SOON or IMMEDIATE, and an absent latency, maps to
                    // STANDARD.
                    when (request.expectedLatency) {
                        FileAccessItemRequest.Latency.SOON -> AdHocLatency.SOON
                        FileAccessItemRequest.Latency.IMMEDIATE -> AdHocLatency.IMMEDIATE
                        else -> AdHocLatency.STANDARD
                    }
                } else {
                    AdHocLatency.STANDARD
                }
                val options = AdHocOptions(
                    fileAccessItemUid,
                    request.dataXferId.toLong(),
                    latency
                )
                // This task is passed as the listener, so its onError and onProgress callbacks
                // settle the monitor and report progress for this path.
                adHocService.startTransfer(data, options, this)
            } catch (e: Exception) {
                // Any exception from building the options or starting the transfer fails the
                // monitor rather than escaping handle.
                logger.error("Unexpected exception queueing Ad Hoc transfer", e)
                monitor.completeExceptionally(
                    DataTransferException("Unexpected exception queueing Ad Hoc transfer", e)
                )
            }
        }
    }
}
