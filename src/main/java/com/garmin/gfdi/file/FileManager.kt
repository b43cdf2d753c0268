/*
 * Runs file transfers with a connected device over a message transport, sending files to the
 * device and reading files from it, and also fetches the device's list of supported file types.
 * start must run first because it sets the logger and messenger and registers this object for
 * three incoming message types. onMessageReceived sends data messages to the active read task and
 * cancel messages to that same task, or acknowledges them itself when no read is running. Only one
 * read and one send may run at a time: lock guards both task fields, and a second request fails
 * with TRANSFER_IN_PROGRESS. close cancels the coroutine scope, signals the active read, and
 * closes the operation queue.
 */
package com.garmin.gfdi.file

import app.io.binary.getUInt8
import app.io.binary.getUtf8String
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.ResponseStatusException
import com.garmin.gfdi.file.read.ReadFileFromDeviceTask
import com.garmin.gfdi.file.write.SendFileToDeviceTask
import com.garmin.gfdi.util.OperationQueue
import com.garmin.gfdi.util.launchSupervised
import device.connection.ConnectionInfo
import io.file.FileRandomAccess
import io.file.RandomAccessSource
import app.device.file.DeviceFileType
import app.device.file.FileTransferMetrics
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.supervisorScope
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.LogFormatter
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Acts both as a feature handler, through start and close, and as the receiver of the transfer
 * message types it registers.
 */
@Suppress("ktlint:standard:filename")
class FileManager : DeviceFeatureHandler, MessageHandler {
    /**
     * Hosts only the fire-and-forget replies sent when an incoming message finds no read task.
     */
    private val scope = CoroutineScope(CoroutineName("FileManager"))
    private lateinit var logger: Logger
    /**
     * Guards sendTask and readTask so the check for a running transfer and the setting of the new
     * task happen in one step.
     */
    private val lock = Any()
    private val operationQueue = OperationQueue()
    private lateinit var messenger: MessageTransport
    private val supportedFileTypes = CopyOnWriteArrayList<DeviceFileType>()
    /**
     * Stays 0 unless start receives a ConnectionInfo, and in that case write compression is never
     * used.
     */
    private var softwareVersion = 0
    private var sendTask: SendFileToDeviceTask? = null
    private var readTask: ReadFileFromDeviceTask? = null

    /**
     * The read task is taken out under the lock but signalled after the lock is released. The send
     * task is only dropped and gets no signal here.
     */
    override fun close(connectionId: String) {
        scope.cancel("FileManager closed")
        logger.debug("FileManager closed")
        val rd =
            synchronized(lock) {
                // Halt any ongoing transfer
                sendTask = null
                readTask.also { readTask = null }
            }
        rd?.signalError(FileException.Reason.CONNECTION_CLOSED)
        operationQueue.close()
    }

    /**
     * Returns an empty set because this handler asks for no configuration entries.
     */
    override fun getConfiguration(): Set<Int> =
        emptySet()

    /**
     * @return the list of supported file types, *if* the feature is not supported it returns a fixed list of
     * file types (currently FIT-4 and FIT-36). If the get supported file types request (5031) responds
     * with [ResponseStatus.UNKNOWN_OR_NOT_SUPPORTED] the device doesn't support the request.
     * @throws FileException
     */
    suspend fun getSupportedFileTypes(): List<DeviceFileType> {
        // A cached non-empty list is returned without sending a request. An empty reply leaves the
        // cache empty, so the next call asks the device again.
        if (supportedFileTypes.isNotEmpty()) {
            return supportedFileTypes
        }
        val rsp =
            try {
                // A null reply becomes an empty array, which then fails the length check below as
                // a malformed message.
                messenger.sendMessage(5031, ByteArray(0)) ?: ByteArray(0)
            } catch (e: ResponseStatusException) {
                // The fallback list is returned without being cached, so each later call sends the
                // request again.
                if (e.status == ResponseStatus.UNKNOWN_OR_NOT_SUPPORTED) {
                    // Fall back to the default FIT file types
                    return listOf(
                        DeviceFileType(128, 4, "FIT_TYPE_4"),
                        DeviceFileType(128, 36, "FIT_TYPE_36"),
                    )
                } else {
                    throw FileException(e)
                }
            } catch (e: Exception) {
                throw FileException(e)
            }
        val numberOfFileTypes =
            rsp.firstOrNull()?.toInt()
                ?: throw FileException(
                    FileException.Reason.MALFORMED_GFDI_MESSAGE,
                    "Get support file types response is too short",
                )

        val supportedFileTypes = mutableListOf<DeviceFileType>()
        // The buffer starts after the count byte. Each entry holds a data type byte, a subtype
        // byte, a length byte, and then that many UTF-8 bytes. For example, a count of 2 means two
        // such entries are read in turn.
        val rspBuffer = ByteBuffer.wrap(rsp, 1, rsp.size - 1)
        repeat(numberOfFileTypes) {
            val dataType = rspBuffer.getUInt8()
            val subType = rspBuffer.getUInt8()
            // Trailing NUL characters are trimmed from the identifier.
            val identifier = rspBuffer.getUtf8String(rspBuffer.getUInt8()).trimEnd('\u0000')
            supportedFileTypes +=
                DeviceFileType(dataType, subType, identifier)
        }
        // addAllAbsent skips types already cached, so if calls overlap the cache does not get
        // duplicate entries.
        this.supportedFileTypes.addAllAbsent(supportedFileTypes)
        return supportedFileTypes
    }

    fun handleCancelTransfer(responder: ResponseAwaiter) {
        val rd = synchronized(lock) { readTask }
        if (rd != null) {
            logger.info("Received cancel transfer request")
            // The read task handles the cancel itself, and this method sends no acknowledgement.
            rd.signalError(FileException.Reason.CANCELLED_BY_DEVICE)
        } else {
            logger.warn("Received cancel transfer request with no receiver task")
            scope.launchSupervised {
                @Suppress("SwallowedException")
                try {
                    responder.awaitStatus(ResponseStatus.ACK)
                } catch (e: IOException) {
                    logger.warn("Failed to send cancel transfer response", e)
                }
            }
        }
    }

    fun handleFileData(
        messageType: Int,
        payload: ByteArray,
        responder: ResponseAwaiter,
    ) {
        // Check if there is a task to handle the fileData
        val rd = synchronized(lock) { readTask }
        if (rd != null) {
            // onMessageReceived passes in only these two types, so this check limits what reaches
            // the task to them.
            if (messageType == 5004 || messageType == 5054) {
                rd.deliverIncomingData(messageType, payload, responder)
            }
        } else {
            logger.warn("Received file transfer request with no receiver task")
            scope.launchSupervised {
                val response =
                    if (messageType == 5004) {
                        // With no read task, a 5004 message is answered with the single byte 2. A
                        // 5054 message is answered with its first payload byte, or 0 if the
                        // payload is empty, followed by 1.
                        byteArrayOf(2)
                    } else {
                        val frameId = payload.firstOrNull() ?: 0
                        byteArrayOf(frameId, 1)
                    }

                @Suppress("SwallowedException")
                try {
                    responder.awaitResponse(ResponseStatus.ACK, response)
                } catch (e: IOException) {
                    logger.warn("Failed to send file transfer response", e)
                }
            }
        }
    }

    override fun onMessageReceived(
        kind: Int,
        payload: ByteArray,
        responder: ResponseAwaiter,
    ) {
        // Any message kind other than the three registered in start is ignored.
        when (kind) {
            5004 -> {
                handleFileData(kind, payload, responder)
            }

            5054 -> {
                handleFileData(kind, payload, responder)
            }

            5022 -> {
                handleCancelTransfer(responder)
            }
        }
    }

    /**
     * Same as detailedReadFile, but the metrics are dropped.
     */
    suspend fun readFile2(
        fileIndex: Int,
        enableCompression: Boolean,
        progress: (Int, Int) -> Unit,
    ): ByteArray = detailedReadFile(fileIndex, enableCompression, progress).first

    suspend fun detailedReadFile(
        fileIndex: Int,
        enableCompression: Boolean,
        progress: (Int, Int) -> Unit,
    ): Pair<ByteArray, FileTransferMetrics> =
        supervisorScope {
            try {
                val readStream = ByteArrayOutputStream()
                val metrics = readFileToStream(fileIndex, readStream, enableCompression, progress)
                Pair(readStream.toByteArray(), metrics)
            } catch (e: FileException) {
                logger.error("Failed readFile($enableCompression): ${e.reason}", e)
                // A retry happens only when compression was on and the device cancelled. The retry
                // passes enableCompression = false, so this branch rethrows any failure from it,
                // and there are at most two attempts.
                if (!enableCompression || e.reason != FileException.Reason.CANCELLED_BY_DEVICE) {
                    throw e
                }
                logger.debug("Retry readFile as uncompressed")
                detailedReadFile(fileIndex, enableCompression = false, progress)
            }
        }

    private suspend fun readFileToStream(
        fileIndex: Int,
        output: OutputStream,
        enableCompression: Boolean,
        progress: (Int, Int) -> Unit,
    ): FileTransferMetrics =
        operationQueue.queueDefault {
            val rd =
                synchronized(lock) {
                    // If a read task already exists, the request fails and the existing task is
                    // left untouched.
                    readTask?.let { rd ->
                        logger.warn("Unable to receive file from device - Transfer in progress")
                        throw FileException(
                            FileException.Reason.TRANSFER_IN_PROGRESS,
                            "${FileException.Reason.TRANSFER_IN_PROGRESS} - existing read index ${rd.fileIndex}",
                        )
                    }
                    // The task is stored in readTask before reading begins, so incoming data and
                    // cancel messages can find it.
                    ReadFileFromDeviceTask(
                        messenger = messenger,
                        fileIndex = fileIndex,
                        timeoutMillis = 60000L,
                        enableCompression = enableCompression,
                        progress = progress,
                    ).also { readTask = it }
                }
            try {
                supervisorScope {
                    rd.readFile(output)
                }
            } finally {
                // readTask is cleared whether the read succeeds or fails, so the next read is
                // allowed.
                synchronized(lock) {
                    readTask = null
                }
            }
        }

    suspend fun sendFile2(
        file: File,
        type: Int,
        identifier: ByteArray,
        pathOnDevice: String,
        bigIdentifier: Long,
        useCompression: Boolean,
        progress: (Int, Int) -> Unit,
    ) {
        write(
            dataProvider = FileRandomAccess(file),
            type = type,
            identifier = identifier,
            pathOnDevice = pathOnDevice,
            bigIdentifier = bigIdentifier,
            useCompression = useCompression,
            progress = progress,
        )
    }

    private suspend fun write(
        dataProvider: RandomAccessSource,
        type: Int,
        identifier: ByteArray,
        pathOnDevice: String,
        bigIdentifier: Long,
        useCompression: Boolean,
        progress: (Int, Int) -> Unit,
    ): FileTransferMetrics {
        // Compression is used only when the caller asks for it and the protocol version is at
        // least 150. For example, a version of 149 turns it off.
        val useRealCompression = useCompression && softwareVersion >= 150
        if (useCompression && !useRealCompression) {
            logger.trace("Disabling write compression")
        }
        val wr =
            synchronized(lock) {
                if (sendTask != null) {
                    logger.warn("Unable to send file to device - Transfer in progress")
                    // The rejected request's source is closed here because no task will take it.
                    dataProvider.close()
                    throw FileException(
                        FileException.Reason.TRANSFER_IN_PROGRESS,
                        "${FileException.Reason.TRANSFER_IN_PROGRESS} - existing write type ${sendTask?.type}",
                    )
                }
                SendFileToDeviceTask(
                    messenger = messenger,
                    fileData = dataProvider,
                    type = type,
                    identifier = identifier,
                    pathOnDevice = pathOnDevice,
                    bigFileIdentifier = bigIdentifier,
                    useCompression = useRealCompression,
                    progress = progress,
                ).also { sendTask = it }
            }
        try {
            return wr.sendFile()
        } catch (e: FileException) {
            logger.error("Failed sendFile($useRealCompression): ${e.reason}", e)
            throw e
        } finally {
            synchronized(lock) {
                // sendTask is cleared only if it is still this task, so a task stored after close
                // set the field to null is not wiped.
                if (sendTask == wr) {
                    sendTask = null
                }
            }
        }
    }

    override fun start(
        deviceInfo: DeviceInfo,
        messenger: MessageTransport,
    ) {
        // The logger tag includes the connection id. Every other method uses logger and messenger,
        // so start has to run before them.
        logger = LoggerFactory.getLogger(LogFormatter.formatTag("FileManager", this, deviceInfo.connectionId))
        this.messenger = messenger
        if (deviceInfo is ConnectionInfo) {
            softwareVersion = deviceInfo.protocolVersion
        }

        // These registrations send the three kinds handled in onMessageReceived to this object.
        messenger.registerHandler(5004, this)
        messenger.registerHandler(5054, this)
        messenger.registerHandler(5022, this)
    }

    companion object
}
