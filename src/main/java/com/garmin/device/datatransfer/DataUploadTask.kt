/*
 * Receives a block of bytes of known size over a protobuf exchange. run sends an initiate-upload
 * request carrying the transfer id, requires an OK status, and then suspends on the monitor. While
 * run waits, handle is called for each incoming upload chunk: it appends in-order payloads to
 * buffer, reports progress, and completes the monitor with the bytes once expectedSize is reached.
 * cancel, a rejected chunk or a failed reply complete the monitor exceptionally, so run ends with
 * that error instead of a result.
 */
package com.garmin.device.datatransfer

import clock.Clock
import com.garmin.gfdi.protobuf.ProtobufException
import com.garmin.proto.generated.GDIDataTransferProto.DataTransferService
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadRequest
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadResponse
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadResponse.Status
import com.garmin.proto.generated.GDIDataTransferProto.InitiateDataUploadRequest
import com.garmin.proto.generated.GDIDataTransferProto.InitiateDataUploadResponse
import com.garmin.util.coroutines.Monitor
import org.slf4j.LoggerFactory
import protocol.DataTransferProtos
import app.protocol.ProtobufExchange
import app.protocol.ProtobufResponder
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeoutException

internal class DataUploadTask(
    val transferId: Int,
    val messenger: ProtobufExchange,
    val expectedSize: Int,
    timeout: Long,
    clock: Clock,
    val progress: ((Int, Int) -> Unit)?,
) {
    private val logger = LoggerFactory.getLogger("DT#DataUploadTask[$transferId]")
    /**
     * Result slot shared by handle, cancel and run; handle calls resetTimer on every incoming
     * request, including ones it rejects.
     */
    val monitor = Monitor<ByteArray>(timeout, clock)
    /**
     * Its size is also the next offset a chunk must carry.
     */
    val buffer = ByteArrayOutputStream()

    fun cancel() {
        logger.debug("transfer cancelled")
        monitor.completeExceptionally(DataTransferException("Transfer cancelled"))
    }

    suspend fun handle(request: DataUploadRequest, responder: ProtobufResponder) {
        monitor.resetTimer()
        val status: Status = if (!monitor.isActive()) {
            logger.debug("Transfer already ended. Aborting")
            Status.ABORT
        } else if (request.offset != buffer.size()) {
            "Received data upload request with invalid offset: ${request.offset} != ${buffer.size()}".apply {
                logger.debug(this)
                monitor.completeExceptionally(DataTransferException(this))
            }
            Status.INVALID_OFFSET
        } else if (buffer.size() + request.payload.size() > expectedSize) {
            logger.debug("Received data upload request with invalid size")
            DataTransferException("Received data upload request with invalid size").apply {
                monitor.completeExceptionally(this)
            }

            Status.SIZE_MISMATCH
        } else {
            logger.debug("handle data request: offset=${request.offset}, size=${request.payload.size()}")
            buffer.write(request.payload.toByteArray())
            progress?.invoke(buffer.size(), expectedSize)
            // Exact equality is enough because the size check above keeps buffer from ever
            // exceeding expectedSize.
            if (buffer.size() == expectedSize) {
                logger.debug("transfer complete")
                val result = buffer.toByteArray()
                monitor.complete(result)
            }
            Status.SUCCESS
        }

        // Every branch, ABORT included, gets a reply that echoes the request id along with the
        // chosen status.
        val response = DataUploadResponse.newBuilder()
            .setId(request.id)
            .setStatus(status)

        val serviceRes = DataTransferService.newBuilder().setDataUploadResponse(response)
        val res = DataTransferProtos.buildSmart(serviceRes)
        try {
            responder.respond(res)
        } catch (e: ProtobufException) {
            logger.error("Failed to send data upload response", e)
            monitor.completeExceptionally(DataTransferException("Failed to send data upload response", e))
        }
    }

    @Throws(DataTransferException::class)
    suspend fun run(): ByteArray? {
        val initRequest = InitiateDataUploadRequest.newBuilder().setId(transferId)
        logger.debug("Start data transfer: expected size = $expectedSize")
        val serviceRequest = DataTransferService.newBuilder().setInitiateDataUploadRequest(initRequest)

        val request = DataTransferProtos.buildSmart(serviceRequest)
        // Any send failure is rewrapped so callers of run only see DataTransferException.
        val future = try {
            messenger.sendRequest(request)
        } catch (e: Exception) {
            throw DataTransferException("Failed to send protobuf request", e)
        }

        val response = DataTransferProtos.getDataTransferService(future)
        // The null-safe comparison treats a null response and a response without an initiate part
        // the same way.
        if (response?.hasInitiateDataUploadResponse() != true) {
            logger.debug("Invalid initiate upload response")
            throw DataTransferException("Invalid initiate upload response")
        }

        val responseInitiate = response.initiateDataUploadResponse
        if (responseInitiate?.status != InitiateDataUploadResponse.Status.OK) {
            logger.debug("Invalid initiate upload response status: ${responseInitiate?.status}")
            throw DataTransferException("Invalid initiate upload response status: ${responseInitiate?.status}")
        }

        // Suspends until handle or cancel completes the monitor; a timeout is rethrown as
        // DataTransferException.
        return try {
            monitor.run()
        } catch (e: TimeoutException) {
            throw DataTransferException("transfer timed out", e)
        }
    }
}
