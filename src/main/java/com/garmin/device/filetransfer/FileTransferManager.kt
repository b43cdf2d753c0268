/*
 * Runs file uploads and downloads with a connected device over a protobuf message channel, answers
 * the device's transfer-status requests and passes device notifications on to an optional
 * listener. start must run first: it sets the logger and the request helper that the transfer,
 * listing and handler code all use. Each upload or download becomes a TransferTaskImpl that stays
 * in activeTasks while it runs. Its setup step sends the request, and its transfer step moves the
 * bytes through the transport registered under the id the device picks. A status request from the
 * device leaves a responder stored per file id until setPriority or the next transfer of that file
 * answers it.
 */
package com.garmin.device.filetransfer

import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDIFileAccess
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import app.filetransfer.ActivityComponents
import app.filetransfer.FileFilter
import app.filetransfer.FileTransferClient
import app.filetransfer.FileTransferListener
import app.filetransfer.FlagsUpdateEvent
import app.filetransfer.ListFilesResult
import app.filetransfer.ResourceUpdateEvent
import app.filetransfer.TransferHandle
import app.filetransfer.TransferItemResponse
import app.filetransfer.toFileInfo
import app.filetransfer.toUuid
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import filetransfer.compression.DeflaterDataSource
import filetransfer.compression.InflaterDataSink
import gfdi.messaging.DeviceInfo
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.io.binary.DataSink
import app.io.binary.DataSource2
import smart.ExtensionRegistryHolder
import fileaccess.proto.FileAccessProtoHelper
import app.protocol.CapabilityHandler
import app.protocol.ProtobufExchange
import app.protocol.ProtobufRequestListener
import app.protocol.ProtobufResponder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * taskTimeout is passed to every TransferTaskImpl created here. With a null callback,
 * notifications are still parsed but then dropped.
 */
class FileTransferManager(
    private val callback: FileTransferListener? = null,
    private val taskTimeout: Long = 30000L
) : CapabilityHandler, FileTransferClient,
    ProtobufRequestListener {

    /**
     * Uses the same 30000 timeout as the primary constructor's default.
     */
    constructor(callback: FileTransferListener) : this(callback, 30000L)

    /**
     * Transports keyed by their id, guarded by locking the map itself. Registering an id again
     * replaces the earlier transport, and the current key list goes out with every write and read
     * request.
     */
    private val factories: MutableMap<Int, ActivityComponents> = mutableMapOf()
    /**
     * Tasks that have started and not yet finished, guarded by their own monitor. Entries leave
     * through close or through the completion callback set in runTransfer.
     */
    private val activeTasks: MutableSet<TransferTaskImpl> = mutableSetOf()
    /**
     * Holds at most one waiting responder per file id. A later status request for the same file
     * replaces the stored one.
     */
    private val pendingResponders: ConcurrentHashMap<UUID, ProtobufResponder> = ConcurrentHashMap()
    private val configurationIds: Set<Int> = setOf(90)

    /**
     * Assigned in start. Calling write, downloadFile or listFiles earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var protoRequests: FileTransferProtoRequests
    private lateinit var logger: Logger
    /**
     * Null until receiveCapabilities runs, and returned unchanged by getFeatureCapabilities.
     */
    private var featureCapabilities: GDICore.FeatureCapabilitiesResponse? = null

    /**
     * The SupervisorJob keeps one failing handler coroutine from cancelling the others launched on
     * this scope.
     */
    private val scope = CoroutineScope(
        Dispatchers.Default + SupervisorJob() + CoroutineName("FileTransferManager")
    )

    /**
     * The lookup in runTransfer happens after the device answers setup, so a transport must be
     * registered by then to be usable.
     */
    fun registerFactory(factory: ActivityComponents) {
        synchronized(factories) {
            factories[factory.id] = factory
        }
    }

    override fun start(
        deviceInfo: DeviceInfo,
        messenger: ProtobufExchange,
        extensionRegistry: ExtensionRegistryLite
    ) {
        // Extensions are registered before the listener is set, and the listener is set last, so
        // onProtobufRequest cannot run before logger and protoRequests exist.
        FileAccessProtoHelper.registerExtensions(extensionRegistry)
        ExtensionRegistryHolder.registerExtensions(extensionRegistry)
        logger = LoggerFactory.getLogger("FT#FileTransferManager[${deviceInfo.connectionId}]")
        protoRequests = FileTransferProtoRequests(messenger, logger)
        messenger.setRequestListener(this)
    }

    /**
     * The set is copied and cleared under the lock, and each task is failed outside it. This means
     * no task code runs while the set is held. reason is not used.
     */
    override fun close(reason: String?) {
        synchronized(activeTasks) {
            activeTasks.toList().also { activeTasks.clear() }
        }.forEach {
            it.failTransfer(FileTransferException("Connection closed"))
        }
    }

    override fun connectionReady(notification: GDICore.ConnectionReadyNotification) {
        callback?.onConnectionReady(notification)
    }

    /**
     * On the background scope, answers any status request the device left pending for this file,
     * giving the new transfer's priority as the next priority. Because it runs asynchronously, it
     * can finish after the new request has already gone out.
     */
    private fun cleanupPreviousTransferStatus(fileId: UUID, priority: Int) {
        scope.launch {
            setPriority(fileId, priority)
        }
    }

    /**
     * Shared upload path. isSoftware chooses the software-update request over the typed write
     * request, and dataTypeOrPath is the path in the first case and the data type in the second.
     * The returned task is live at once, and the steps below run inside it.
     */
    private fun write(
        isSoftware: Boolean,
        fileId: UUID,
        dataTypeOrPath: String,
        priority: Int,
        source: DataSource2,
        preferCompression: Boolean
    ): TransferHandle {
        // clean up any old responders
        cleanupPreviousTransferStatus(fileId, priority)

        // Set during setup only when the device answers with window bits. In that case the
        // transfer step sends compressed data.
        var deflaterDataSource: DeflaterDataSource? = null
        // Recorded during setup and compared with source.size before and during the upload, to
        // catch a source whose size changes meanwhile.
        var initialSize: Long? = null
        val taskName = if (isSoftware) "WriteSoftware" else "Write"
        val task = TransferTaskImpl(taskName, fileId, priority, protoRequests, taskTimeout)

        runTransfer(taskName, task, setup = {
            if (source.size == 0L) {
                throw FileTransferException("$taskName failed: DataSource is empty")
            }
            initialSize = source.size
            val writeResponse = if (!isSoftware) {
                protoRequests.sendTypedWriteRequest(
                    fileId, dataTypeOrPath, priority,
                    source.size,
                    getFactoryIds(),
                    preferCompression
                )
            } else {
                protoRequests.sendSoftwareUpdateWriteRequest(
                    fileId, dataTypeOrPath, priority,
                    source.size,
                    getFactoryIds(),
                    preferCompression
                )
            }
            if (writeResponse.offset == null) {
                throw FileTransferException("$taskName failed: Device did not include an offset")
            }

            if (writeResponse.offset!! >= source.size) {
                logger.info("$taskName: Partial item on device is larger than input item (${writeResponse.offset} >= ${source.size}).")
                throw ItemAccessException(
                    GDIFileAccess.ItemAccessResult.INVALID_OFFSET,
                    "Write failed: Offset is larger than input"
                )
            }

            if (writeResponse.windowBits != null) {
                deflaterDataSource = DeflaterDataSource(source, writeResponse.windowBits!!)
            }
            writeResponse
        }, transfer = { writeResponse, transportSink, progress ->
            val offset = writeResponse.offset
                ?: throw FileTransferException("$taskName failed: Device did not include an offset")
            if (offset >= source.size) {
                logger.error("$taskName failed: Partial item on device is larger than input item ($offset >= ${source.size})")
                throw FileTransferException("$taskName failed: Partial item on device is larger than input item")
            }
            if (initialSize == null || initialSize != source.size) {
                logger.error("$taskName failed: DataSource.size changed ($initialSize != ${source.size})")
                val exception = DataSourceModifiedException("$taskName failed: DataSource.size changed")
                task.failTransfer(exception)
                throw exception
            }
            val streamItem: DataSource2 = deflaterDataSource ?: source

            streamItem.setPosition(offset)
            if (offset > 0L) {
                // Reports the bytes the device already holds, so progress starts at the resume
                // point rather than at zero.
                progress(offset, streamItem.size)
            }
            try {
                // Progress adds the resume offset to the transport's count. Example: offset 400
                // and 100 sent gives 500. A size change here fails the task but does not throw
                // from the callback.
                transportSink.write(writeResponse.transferHandle, streamItem) { sent, expected ->
                    progress(sent + offset, expected)
                    val currentSize = source.size
                    if (initialSize == null || initialSize != currentSize) {
                        logger.error("$taskName failed: DataSource.size changed while in progress ($initialSize != ${source.size})")
                        task.failTransfer(DataSourceModifiedException("$taskName failed: DataSource.size changed while in progress"))
                    }
                }
            } finally {
                // Runs even when the write throws. It closes the deflater and records the
                // compressed total as the expected size, or null when nothing was compressed.
                deflaterDataSource?.closeStreams()
                task.setExpectedSize(deflaterDataSource?.getTotalCompressed())
            }
        })
        return task
    }

    private fun runTransfer(
        taskName: String,
        task: TransferTaskImpl,
        setup: suspend () -> TransferItemResponse,
        transfer: suspend (TransferItemResponse, ActivityComponents, (Long, Long) -> Unit) -> Unit
    ) {
        synchronized(activeTasks) {
            // Added before setup starts, so close, cancelTransfer and status requests can find the
            // task while its request is still in flight.
            activeTasks.add(task)
        }
        // Resolves the transport the device selected before handing over to the transfer
        val fullTransfer: suspend (TransferItemResponse, (Long, Long) -> Unit) -> Unit = { writeResponse, progress ->
            val transportSink = synchronized(factories) {
                factories[writeResponse.transport]
            } ?: throw FileTransferException("$taskName failed: device returned unsupported transport")
            transfer(writeResponse, transportSink, progress)
        }
        // The last argument removes the task from activeTasks when the task completes.
        task.startTransfer(setup, fullTransfer) {
            synchronized(activeTasks) {
                activeTasks.remove(task)
            }
        }
    }

    private suspend fun sendTransferStatusResponse(
        responder: ProtobufResponder,
        identifier: String,
        nextPriority: Int?
    ) {
        // Failures are only logged, so setPriority and the status handler never see them. A null
        // nextPriority leaves that field unset.
        try {
            logger.trace("sendTransferStatusResponse $identifier next: $nextPriority")
            val service = GDIFileAccess.Service.newBuilder().also {
                it.setTransferStatusResponse(GDIFileAccess.TransferStatusResponse.newBuilder().also { builder ->
                    nextPriority?.let { p ->
                        builder.setNextTransferPriority(p)
                    }
                })
            }
            val responseSmart = FileAccessProtoHelper.buildSmartFromBuilder(service)
            responder.respond(responseSmart)
        } catch (ex: Exception) {
            logger.error("Could not respond to transfer $identifier completion: ${ex.message}")
        }
    }

    private fun handleItemAdded(notification: GDIFileAccess.ItemAddedNotification) {
        // Each item gets its own empty LinkedHashMap. Items for which toFileInfo gives null are
        // dropped.
        val items = notification.itemsList.mapNotNull {
            it.toFileInfo(LinkedHashMap(), null)
        }
        callback?.onFilesListed(items)
    }

    private fun handleItemUpdated(notification: GDIFileAccess.ItemUpdatedNotification) {
        if (!notification.hasUid()) {
            logger.warn("Received incomplete flags update notification")
            return
        }
        // Null lists become empty sets, and flags that cannot convert to a UUID are dropped. If
        // the uid itself cannot be converted, no event is sent.
        val set = notification.changedFlagsSetList?.mapNotNull {
            it.toUuid()
        }?.toSet() ?: emptySet()
        val clear = notification.changedFlagsClearList?.mapNotNull {
            it.toUuid()
        }?.toSet() ?: emptySet()
        val uid = notification.uid.toUuid() ?: return
        val event = FlagsUpdateEvent(uid, set, clear)
        callback?.onFlagsUpdated(event)
    }

    private fun handleResourceUpdate(notification: GDIFileAccess.ResourceUpdateNotification) {
        if (!notification.hasStatus()) {
            logger.warn("Received incomplete resource update notification")
            return
        }
        // Priority stays null when the device did not include one.
        val priority = if (notification.hasCurrentPriority()) notification.currentPriority else null
        val event = ResourceUpdateEvent(
            notification.status,
            priority
        )
        callback?.onResourceUpdated(event)
    }

    private fun handleSyncButton() {
        callback?.onSyncButtonPressed()
    }

    private suspend fun handleTransferStatusRequest(
        notification: GDIFileAccess.TransferStatusRequest,
        responder: ProtobufResponder
    ) {
        // A request without a handle gets no response at all.
        if (!notification.hasTransferHandle()) {
            return
        }
        val transferHandle = notification.transferHandle
        val task = synchronized(activeTasks) {
            // A task matches when its currentStatus equals the device's handle. A task whose
            // handle is not yet set cannot match.
            activeTasks.find { it.currentStatus == transferHandle }
        }
        if (task != null) {
            // The responder is stored before the task sees the request, so a setPriority triggered
            // by onTransferStatus can find it.
            pendingResponders[task.fileId] = responder
            task.onTransferStatus(notification)
        } else {
            logger.warn("transfer status request for unknown handle: $transferHandle")
            // An unknown handle is answered at once with no next priority, so the device's request
            // does not stay open.
            sendTransferStatusResponse(responder, "handle: $transferHandle", null)
        }
    }

    /**
     * Adds nothing to the capabilities request.
     */
    override fun configure(
        deviceInfo: DeviceInfo,
        extensionRegistry: ExtensionRegistryLite,
        capabilitiesRequestBuilder: GDICore.FeatureCapabilitiesRequest.Builder
    ) { }

    override fun receiveCapabilities(featureCapabilities: GDICore.FeatureCapabilitiesResponse) {
        this.featureCapabilities = featureCapabilities
    }

    override fun onProtobufRequest(
        smart: GDISmartProto.Smart,
        responder: ProtobufResponder
    ): Boolean {
        // Returns true only for the five notification kinds below. It returns false for other
        // file-access services, non-file-access messages and parse errors. Each field is read
        // before launching, so an error while reading it is caught here rather than lost in the
        // coroutine.
        val service = FileAccessProtoHelper.getFileAccessService(smart) ?: return false
        try {
            when {
                service.hasResourceUpdateNotification() -> {
                    val resourceUpdateNotification = service.resourceUpdateNotification
                    scope.launch {
                        handleResourceUpdate(resourceUpdateNotification)
                    }
                    return true
                }

                service.hasTransferStatusRequest() -> {
                    val transferStatusRequest = service.transferStatusRequest
                    scope.launch {
                        handleTransferStatusRequest(transferStatusRequest, responder)
                    }
                    return true
                }

                service.hasItemAddedNotification() -> {
                    val itemAddedNotification = service.itemAddedNotification
                    scope.launch {
                        handleItemAdded(itemAddedNotification)
                    }
                    return true
                }

                service.hasItemUpdatedNotification() -> {
                    val itemUpdatedNotification = service.itemUpdatedNotification
                    scope.launch {
                        handleItemUpdated(itemUpdatedNotification)
                    }
                    return true
                }

                service.hasSyncButtonNotification() -> {
                    scope.launch {
                        handleSyncButton()
                    }
                    return true
                }
            }
        } catch (ex: Exception) {
            logger.error("Error parsing notification", ex)
        }

        return false
    }

    @Throws(ItemListingException::class)
    override suspend fun listFiles(filter: FileFilter): ListFilesResult {
        return protoRequests.sendListFiles(filter)
    }

    /**
     * A null fileId becomes placeholderId. All such uploads therefore share one pendingResponders
     * slot and match the same task in cancelTransfer.
     */
    override fun uploadFileToPath(
        fileId: UUID?,
        path: String,
        priority: Int,
        source: DataSource2,
        preferCompression: Boolean
    ): TransferHandle = write(true, fileId ?: placeholderId, path, priority, source, preferCompression)

    override fun uploadFile(
        fileId: UUID,
        dataType: String,
        priority: Int,
        source: DataSource2,
        preferCompression: Boolean
    ): TransferHandle = write(false, fileId, dataType, priority, source, preferCompression)

    override fun downloadFile(
        fileId: UUID,
        priority: Int,
        expectedSize: Long,
        offset: Long,
        dataSink: DataSink,
        preferCompression: Boolean
    ): TransferHandle {
        cleanupPreviousTransferStatus(fileId, priority)
        // Set during setup only when the device answers with window bits. In that case incoming
        // data is inflated before it reaches dataSink.
        var inflaterSink: InflaterDataSink? = null
        val task = TransferTaskImpl("Read", fileId, priority, protoRequests, taskTimeout)
        runTransfer("Read", task, setup = {
            protoRequests.sendReadRequest(
                fileId,
                priority,
                expectedSize,
                offset,
                getFactoryIds(),
                preferCompression
            ).also { response ->
                if (response.windowBits != null) {
                    inflaterSink = InflaterDataSink(dataSink)
                }
            }
        }, transfer = { readResponse, transportSink, progress ->
            try {
                val sinkToUse: DataSink = inflaterSink ?: dataSink
                // expectedSize is passed unchanged; unlike write, this path does not check it
                // against an offset.
                transportSink.read(
                    readResponse.transferHandle,
                    expectedSize,
                    sinkToUse,
                    progress
                )
            } finally {
                // Runs even on failure. It releases the inflater and records the compressed byte
                // count as the expected size, or null for an uncompressed read.
                inflaterSink?.releaseInflater()
                task.setExpectedSize(inflaterSink?.getCompressedTotal())
            }
        })
        return task
    }

    @Throws(FileTransferException::class)
    override suspend fun updateFlags(fileId: UUID, flags: Collection<UUID>) {
        protoRequests.addFlags(fileId, flags)
    }

    @Throws(FileTransferException::class)
    override suspend fun deleteFile(fileId: UUID) {
        protoRequests.sendPushDeleteRequest(fileId)
    }

    override suspend fun setPriority(fileId: UUID, nextPriority: Int?) {
        // Removing the responder ensures each stored responder is answered at most once. Without
        // one, nothing is sent.
        val responder = pendingResponders.remove(fileId) ?: return
        return sendTransferStatusResponse(responder, fileId.toString(), nextPriority)
    }

    @Throws(FileTransferException::class)
    override suspend fun cancelTransfer(fileId: UUID) {
        val task = synchronized(activeTasks) {
            // Picks the first active task for the file id. A task whose handle is not yet assigned
            // counts as unknown and is not cancelled.
            activeTasks.find { it.fileId == fileId }
        }
        val handle = task?.currentStatus
        if (task == null || handle == null) {
            logger.warn("Could not cancel unknown transfer $fileId")
        } else {
            // The task is cancelled locally before the cancel request is sent, so a failure of
            // that request does not undo the local cancel.
            task.cancel()
            protoRequests.sendCancelRequest(fileId, handle)
        }
    }

    override fun getFeatureCapabilities() = featureCapabilities

    override val configuration: Set<Int> get() = configurationIds

    /**
     * Returns a snapshot taken under the lock, so later registrations do not change a list already
     * sent.
     */
    private fun getFactoryIds(): List<Int> = synchronized(factories) {
        factories.keys.toList()
    }

    companion object {
        val sentinelId: UUID = UUID.fromString("ffffffff-ffff-ffff-0000-000000000001")

        @JvmField
        val placeholderId = UUID(42405L, 42405L)
    }
}
