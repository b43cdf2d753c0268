/*
 * Moves byte payloads between this side and a connected device over protobuf messages. Outgoing
 * data goes through send, which registers a DataDownloadTask under a fresh id and runs it in the
 * service scope. Incoming data goes through receive, which registers a DataUploadTask under a
 * caller-given id and suspends until it ends. Device requests enter at onProtobufRequest and are
 * routed by id to the matching task, or answered with INVALID_ID when none is registered. start
 * must run before anything else because it sets the scope, logger and messenger, and close cancels
 * every registered task and then the scope.
 */
package com.garmin.device.datatransfer

import app.adhoc.AdHocTransfer
import clock.Clock
import com.garmin.gfdi.protobuf.ProtobufException
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesRequest
import com.garmin.proto.generated.GDICore.FeatureCapabilitiesResponse
import com.garmin.proto.generated.GDIDataTransferProto
import com.garmin.proto.generated.GDIDataTransferProto.CapabilitiesRequest
import com.garmin.proto.generated.GDIDataTransferProto.CapabilitiesResponse
import com.garmin.proto.generated.GDIDataTransferProto.DataDownloadRequest
import com.garmin.proto.generated.GDIDataTransferProto.DataDownloadResponse
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadRequest
import com.garmin.proto.generated.GDIDataTransferProto.DataUploadResponse
import com.garmin.proto.generated.GDIDataTransferProto.FileAccessItemRequest
import com.garmin.proto.generated.GDIDataTransferProto.FileAccessItemResponse
import com.garmin.proto.generated.GDISmartProto.Smart
import com.google.protobuf.ExtensionRegistryLite
import gfdi.messaging.DeviceInfo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import protocol.DataTransferProtos
import app.protocol.CapabilityHandler
import app.protocol.ProtobufChannel
import app.protocol.ProtobufExchange
import app.protocol.ProtobufRequestListener
import app.protocol.ProtobufResponder
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger

class DataTransferService(
    private val clock: Clock,
    private val timeout: Long,
    private val adHocService: AdHocTransfer?,
) : CapabilityHandler, ProtobufChannel, ProtobufRequestListener {
    @JvmOverloads
    constructor(adHocService: AdHocTransfer? = null) : this(Clock.system, DEFAULT_TIMEOUT, adHocService)

    /**
     * scope, logger and messenger are set only in start; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope
    private lateinit var logger: Logger
    private lateinit var messenger: ProtobufExchange

    /**
     * Stays null until receiveCapabilities runs.
     */
    private var capabilitiesResponse: CapabilitiesResponse? = null
    /**
     * Both task maps are keyed by transfer id and guarded by synchronizing on the map itself,
     * because callers and launched coroutines reach them from different threads.
     */
    private val downloadTasks = mutableMapOf<Int, DataDownloadTask>()
    private val uploadTasks = mutableMapOf<Int, DataUploadTask>()

    /**
     * Starts at 0, so the first send gets id 0, the next 1, and so on.
     */
    private val nextTransferId: AtomicInteger = AtomicInteger()

    /**
     * With connection id 3, for example, the name is "DT#DataTransferService [3]", which labels
     * both the coroutines and the log lines.
     */
    override fun start(deviceInfo: DeviceInfo, messenger: ProtobufExchange, extensionRegistry: ExtensionRegistryLite) {
        val serviceName = "DT#DataTransferService [${deviceInfo.connectionId}]"
        scope = CoroutineScope(CoroutineName(serviceName))
        logger = LoggerFactory.getLogger(serviceName)
        this.messenger = messenger
        // The listener is registered last, so request handlers always find scope and logger set.
        messenger.setRequestListener(this)
    }

    override fun close(reason: String?) {
        // Each map is copied and cleared under its lock, and tasks are cancelled outside it;
        // requests arriving afterwards find no task and get INVALID_ID.
        synchronized(downloadTasks) {
            val downloads = downloadTasks.values.toList()
            downloadTasks.clear()

            downloads
        }.forEach { it.cancel() }

        synchronized(uploadTasks) {
            val uploads = uploadTasks.values.toList()
            uploadTasks.clear()

            uploads
        }.forEach { it.cancel() }

        // Cancelling the scope also stops running send coroutines and request handlers.
        scope.cancel("DataTransferService closed")
    }

    override fun configure(
        deviceInfo: DeviceInfo,
        extensionRegistry: ExtensionRegistryLite,
        capabilitiesRequestBuilder: FeatureCapabilitiesRequest.Builder,
    ) {
        DataTransferProtos.registerExtensions(extensionRegistry)

        val builder = CapabilitiesRequest.newBuilder()

        // Version 1 is requested only when an adHocService exists and the device reports
        // configuration flag 90; otherwise version 0 is requested.
        if (adHocService != null && deviceInfo.configurationFlags.contains(90)) {
            builder.serviceVersion = 1
        } else {
            builder.serviceVersion = 0
        }

        DataTransferProtos.setCapabilitiesRequest(capabilitiesRequestBuilder, builder)
    }

    override fun receiveCapabilities(featureCapabilities: FeatureCapabilitiesResponse) {
        capabilitiesResponse = DataTransferProtos.getCapabilitiesResponse(featureCapabilities)
    }

    /**
     * Returns true when the message was taken; the actual handling runs later in a launched
     * coroutine, so true does not mean it has finished.
     */
    override fun onProtobufRequest(smart: Smart, responder: ProtobufResponder): Boolean {
        val dataTransferService = DataTransferProtos.getDataTransferService(smart)

        when {
            dataTransferService != null && dataTransferService.hasDataDownloadRequest() -> handleDataDownload(dataTransferService.dataDownloadRequest, responder)
            dataTransferService != null && dataTransferService.hasDataUploadRequest() -> handleDataUpload(dataTransferService.dataUploadRequest, responder)
            dataTransferService != null && dataTransferService.hasFileAccessItemRequest() -> {
                // A file access request without a dataXferId cannot be matched to a download task,
                // so it is not taken.
                if (dataTransferService.fileAccessItemRequest?.hasDataXferId() != true) return false
                handleFileAccessItem(dataTransferService.fileAccessItemRequest, responder)
            }

            else -> return false
        }

        return true
    }

    /**
     * This handler contributes no configuration flags.
     */
    override val configuration: Set<Int> get() = Collections.emptySet()

    /**
     * Receives a file from the device using GDI messaging.
     */
    @Throws(DataTransferException::class)
    suspend fun receive(transferId: Int, expectedSize: Int, progress: ((Int, Int) -> Unit)? = null): ByteArray? {
        // The task is registered before run so that upload requests carrying this id can find it
        // while it runs.
        val task = DataUploadTask(transferId, messenger, expectedSize, timeout, clock, progress)

        synchronized(uploadTasks) { uploadTasks[transferId] = task }

        return try {
            task.run()
        } finally {
            // The identity check matters when receive is called twice with one id: the later task
            // replaces the earlier one in the map, and the earlier call's cleanup must not remove
            // it.
            synchronized(uploadTasks) { if (uploadTasks[transferId] === task) uploadTasks.remove(transferId) }
        }
    }

    /**
     * Returns the id at once; result is invoked later from the scope's coroutine.
     */
    fun send(data: ByteArray, result: (Result<Unit>) -> Unit, progress: ((Int, Int) -> Unit)? = null): Int {
        val transferId = nextTransferId.getAndIncrement()
        val task = DataDownloadTask(transferId, data, timeout, clock, progress)

        // Registered before launching so that a download request arriving immediately still finds
        // the task.
        synchronized(downloadTasks) { downloadTasks[transferId] = task }
        scope.launch {
            supervisorScope { task.sendDownloadTask(result, this@DataTransferService, transferId) }
        }

        return transferId
    }

    /** Runs the transfer, drops it from [service] and hands its outcome to [result]. */
    private suspend fun DataDownloadTask.sendDownloadTask(
        result: (Result<Unit>) -> Unit,
        service: DataTransferService,
        transferId: Int,
    ) {
        // Only DataTransferException becomes a failure; any other throwable, cancellation
        // included, propagates and result is not called.
        val outcome = try {
            Result.success(run())
        } catch (e: DataTransferException) {
            Result.failure(e)
        }
        // The task is removed before the callback, so requests with this id that arrive after
        // completion are answered INVALID_ID.
        synchronized(service.downloadTasks) { service.downloadTasks.remove(transferId) }
        result(outcome)
    }

    /**
     * Handles a data download request from the device.
     */
    internal fun handleDataDownload(request: DataDownloadRequest, responder: ProtobufResponder) {
        // Launching lets onProtobufRequest return without waiting on the task's handling.
        scope.launch {
            supervisorScope {
                // The lookup holds the lock only briefly; handle runs outside it.
                val task = synchronized(downloadTasks) { downloadTasks[request.id] }

                if (task != null) {
                    task.handle(request, responder)
                } else {
                    logger.warn("Received data download request with unexpected ID ${request.id}")

                    val response = DataTransferProtos.buildSmart(
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setDataDownloadResponse(
                                DataDownloadResponse.newBuilder()
                                    .setId(request.id)
                                    .setOffset(0)
                                    .setStatus(DataDownloadResponse.Status.INVALID_ID)
                            )
                    )

                    try {
                        responder.respond(response)
                    } catch (e: ProtobufException) {
                        logger.error("Failed to send protobuf response", e)
                    }
                }
            }
        }
    }

    /**
     * Handles a data upload request from the device.
     */
    internal fun handleDataUpload(request: DataUploadRequest, responder: ProtobufResponder) {
        scope.launch {
            supervisorScope {
                val task = synchronized(uploadTasks) { uploadTasks[request.id] }

                if (task != null) {
                    task.handle(request, responder)
                } else {
                    logger.warn("Received data upload request with unexpected ID ${request.id}")

                    val response = DataTransferProtos.buildSmart(
                        GDIDataTransferProto.DataTransferService.newBuilder()
                            .setDataUploadResponse(
                                DataUploadResponse.newBuilder()
                                    .setId(request.id)
                                    .setStatus(DataUploadResponse.Status.INVALID_ID)
                            )
                    )

                    try {
                        responder.respond(response)
                    } catch (e: ProtobufException) {
                        logger.error("Failed to send protobuf response", e)
                    }
                }
            }
        }
    }

    /**
     * Handles a file access request for a pending download.
     */
    internal fun handleFileAccessItem(request: FileAccessItemRequest, responder: ProtobufResponder) {
        scope.launch {
            supervisorScope {
                // Handling needs both the download task and the adHocService.
                val task = synchronized(downloadTasks) { downloadTasks[request.dataXferId] }
                val service = adHocService

                if (service != null && task != null) {
                    task.handle(request, service, responder)
                } else {
                    val response = FileAccessItemResponse.newBuilder().setDataXferId(request.dataXferId)

                    // Reached only when at least one is null; if both are null, the task check
                    // comes first, so the status is INVALID_ID.
                    when {
                        task == null -> {
                            logger.warn("Received file access request with unexpected ID ${request.dataXferId}")
                            response.setStatus(FileAccessItemResponse.Status.INVALID_ID)
                        }

                        service == null -> {
                            logger.warn("Received file access request with no Sync 2 service available")
                            response.setStatus(FileAccessItemResponse.Status.UNKNOWN)
                        }
                    }

                    val protobuf = DataTransferProtos.buildSmart(
                        GDIDataTransferProto.DataTransferService.newBuilder().setFileAccessItemResponse(response),
                    )

                    try {
                        responder.respond(protobuf)
                    } catch (e: ProtobufException) {
                        logger.error("Failed to send protobuf response", e)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Default for the timeout passed to every upload and download task.
         */
        const val DEFAULT_TIMEOUT = 30_000L
    }
}
