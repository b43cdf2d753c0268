package com.garmin.device.filetransfer.core.agent.xml

import app.filetransfer.FileFilter
import app.filetransfer2.ConnectionProvider
import app.io.binary.DataSource2
import app.transfer.FileTransfer
import app.transfer.HasMetadata
import app.transfer.events.FileTransferDetails
import app.transfer.events.FileTransferListener
import app.transfer.events.FileTransferProgress
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.agent.TransferPriority
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferSource
import com.garmin.device.filetransfer.core.result.FileTransferEvent
import com.garmin.device.filetransfer.core.util.CoreTransferException
import device.store.MapXmlStore
import device.store.XmlStore
import gfdi.messaging.DeviceInfo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.slf4j.LoggerFactory
import transfer.agent.AgentResult
import transfer.agent.TransferHandler
import java.util.Arrays
import java.util.UUID

/**
 * A Transfer Agent that reads the GDXml from the device.
 *
 * When constructed with a null [cachedXmlAccessor] then [MapXmlStore] is used.
 *
 * The default [dispatcher] is [Dispatchers.Default] and is shared with the listener
 * callbacks but can be overridden in the constructor if that won't work for the caller.  A
 * [SupervisorJob] will be used along with the given [dispatcher] to isolate failures. Blocking
 * operations are performed on this [dispatcher] there in it's recommended that a [CoroutineDispatcher]
 * with enough threads be given in the constructor.
 *
 */
open class CalmeLinReadAgent constructor(
    val cachedXmlAccessor: XmlStore,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : TransferHandler, FileTransferListener {

    /**
     * A null store falls back to MapXmlStore, which hasCachingAgent does not count as caching.
     */
    constructor(cachedXmlAccessor: XmlStore?) : this(cachedXmlAccessor ?: MapXmlStore())

    companion object {
        private val gdXmlKey = FileFilter(setOf(), setOf("GDXml"))
        private val defaultTransferType = TransferType.USER_INITIATED_GENERAL

        /**
         * @param connectionId
         * @return true if a connection exists for [connectionId] and the helper has a [CalmeLinReadAgent]
         * added that is configured to cache GDXml.
         */
        @JvmStatic
        fun hasCachingAgent(connectionId: String): Boolean {
            return try {
                // Any failure, including a missing helper, counts as no caching agent
                val transferHelper = TransferHelper.getInstance()
                val register = transferHelper.getConnection(connectionId)
                // A caching agent counts only when the connection allows background sync.
                register?.isBackgroundSyncAllowed == true &&
                        transferHelper.configuration.uploadDestinations
                            .any { it is CalmeLinReadAgent && it.cachedXmlAccessor !is MapXmlStore }
            } catch (e: Throwable) {
                false
            }
        }

        private val logger =
            LoggerFactory.getLogger("CFT#XmlReadAgent")
    }

    lateinit var helper: ConnectionProvider
    final override val priority: TransferPriority = TransferPriority.ALLOWED
    private val priorities = mapOf("GDXml" to priority)
    private val transferKey: FileFilter = gdXmlKey

    private val scope = CoroutineScope(dispatcher + SupervisorJob() + CoroutineName("CalmeLinReadAgent"))

    private val lock = Object()
    private val xmlIds = HashMap<String, UUID?>()
    private val activeRequests = HashMap<String, CompletableDeferred<Pair<ByteArray?, UUID?>>>()
    private val activeListeners = HashMap<String, MutableList<FileTransferListener>>()
    private val pendingChanges = LinkedHashSet<String>()

    override val name: String get() = "CalmeLinAgent"
    override val priorityMap: Map<String, TransferPriority> get() = priorities
    final override val storage: FileFilter get() = transferKey

    override fun attach(helper: ConnectionProvider) {
        this.helper = helper
    }

    override suspend fun prepare(device: DeviceInfo) {
        // remove returns true only for the first prepare after a change, so resetSync runs once
        // per change.
        val updated = synchronized(lock) {
            pendingChanges.remove(device.connectionId)
        }
        if (updated) {
            logger.info("GDXML change for ${device.unitId} may indicate SW update so check to confirm only latest are queued")
            helper.getConnection(device.connectionId)?.resetSync()
        }
    }

    /**
     * Restores the last known xml id for the connection from the cache if none is known yet.
     */
    override suspend fun finish(device: DeviceInfo) {
        synchronized(lock) {
            // A cached null id still counts as known, so the cache is not read again. supportsFile
            // still accepts any non-null id for that connection.
            if (!xmlIds.containsKey(device.connectionId)) {
                try {
                    val (bytes, id) = cachedXmlAccessor.getXml(device)
                    if (bytes != null && id == null) {
                        logger.debug("App cached xml bytes but not xml id. Xml will be read again")
                    }
                    xmlIds[device.connectionId] = id
                } catch (e: Exception) {
                    // Cache lookup failures are ignored.
                }
            }
        }
    }

    /**
     * Returns [AgentResult.success] but also updates the xml. When a
     * transfer is complete the raw GDXml bytes are passed here.  If the xmlId is
     * unchanged then this will be ignored.
     */
    override suspend fun transferFile(device: DeviceInfo, item: HasMetadata, dataSource: DataSource2): AgentResult {
        updateXml(device, item.metadata.id, dataSource.read(dataSource.size.toInt()))
        return AgentResult.success()
    }

    /**
     * If the xmlId is the same as the last known version for that connection id then
     * there is no action for this handler to do.
     */
    override fun supportsFile(device: DeviceInfo, metadata: FileMetadata): Boolean {
        // Returns true when the connection has no known id or the id differs from it.
        return metadata.dataType == "GDXml" && synchronized(lock) { metadata.id != xmlIds[device.connectionId] }
    }

    /**
     * The caller can provide a current state and listener.  The [activeRequests] entry is tracked so
     * it can return the correct result if this fails.
     */
    fun createTransfer(
        metadata: FileMetadata,
        device: DeviceInfo,
        currentStatus: FileTransferEvent?,
        listener: FileTransferListener?
    ): FileTransfer {
        return synchronized(lock) {
            val transfer = FileTransfer.createUpload(
                metadata,
                getItemPolicy(device, metadata),
                defaultTransferType,
                source = TransferSource.APP_UPLOAD,
                progress = this
            )

            listener?.also {
                // add returns a Boolean, so the result is null only when the connection has no
                // list yet.
                if (activeListeners[device.connectionId]?.add(it) == null) {
                    activeListeners[device.connectionId] = mutableListOf(it)
                }
            }
            // Replays an in-progress status to listeners. This nested onDetails takes the lock
            // this thread already holds.
            if (currentStatus != null && !currentStatus.isComplete && currentStatus != FileTransferEvent.REJECTED) {
                onDetails(FileTransferDetails(device, transfer, currentStatus))
            }

            // Only the first request creates the deferred, so later callers share the same result
            // until the transfer completes.
            if (activeRequests[device.connectionId] == null) {
                activeRequests[device.connectionId] = CompletableDeferred()
            }
            transfer
        }
    }

    /**
     * The given connection [CompletableDeferred] will complete when the xml is read or the
     * transfer fails.  Without an active request the cached copy is returned, or a
     * [CoreTransferException] is thrown if none is cached.
     */
    @Throws(CoreTransferException::class)
    suspend fun awaitXml(device: DeviceInfo): Pair<ByteArray?, UUID?> {
        val request = synchronized(lock) {
            // synchronized is inline, so this return leaves awaitXml directly with the cached
            // copy. It needs both bytes and id.
            activeRequests[device.connectionId] ?: getCachedXml(device).let { (bytes, id) ->
                if (bytes == null || id == null) {
                    throw CoreTransferException(
                        CoreTransferFailure.AGENT_INTERNAL_ERROR,
                        "Unable to find active transfer request"
                    )
                } else {
                    return Pair(bytes, id)
                }
            }
        }
        // Awaited outside the lock so onDetails can take the lock and complete the deferred.
        return request.await()
    }

    /**
     * Returns the cached [Pair], or a pair of nulls if the lookup fails.  The lookup is run
     * with runBlocking on [dispatcher] while holding the lock.
     */
    fun getCachedXml(device: DeviceInfo): Pair<ByteArray?, UUID?> = synchronized(lock) {
        // Blocks the calling thread until the lookup finishes. Other users of the lock wait
        // meanwhile.
        runBlocking(dispatcher) {
            try {
                cachedXmlAccessor.getXml(device)
            } catch (e: Exception) {
                Pair(null, null)
            }
        }
    }

    /**
     * Saves the xml when its id changed and marks the connection for [prepare] if the cached copy differed.
     */
    fun updateXml(device: DeviceInfo, xmlId: UUID, xmlBytes: ByteArray) = synchronized(lock) {
        // put returns the previous id, so the cache is touched only when the id for this
        // connection changes. Repeating the same id does nothing.
        if (xmlIds.put(device.connectionId, xmlId) != xmlId) {
            runBlocking(dispatcher) {
                try {
                    val (bytes, id) = cachedXmlAccessor.getXml(device)
                    cachedXmlAccessor.putXml(device, Pair(xmlBytes, xmlId))
                    // A change is marked only when the stored id or bytes differ from the new
                    // ones. Rewriting an identical copy does not trigger a sync reset.
                    if (id != xmlId || !Arrays.equals(bytes, xmlBytes)) {
                        pendingChanges.add(device.connectionId)
                    }
                } catch (e: Exception) {
                    logger.error("Failed to save GDXml", e)
                    // Forgetting the id after a failed save makes supportsFile accept the same
                    // GDXml again, so it is read again.
                    xmlIds.remove(device.connectionId)
                }

            }
        }
    }

    override fun onProgress(progress: FileTransferProgress): Unit = synchronized(lock) {
        activeListeners[progress.device.connectionId]?.forEach { listener ->
            dispatch { listener.onProgress(progress) }
        }
    }

    override fun onDetails(details: FileTransferDetails): Unit = synchronized(lock) {
        val registered = if (details.event.isComplete) {
            // On completion the listeners are removed, so each gets the final event once and
            // nothing after it.
            activeListeners.remove(details.device.connectionId)
        } else {
            activeListeners[details.device.connectionId]
        }
        registered?.forEach { listener -> dispatch { listener.onDetails(details) } }

        if (details.event.isComplete) {
            // Removing the deferred lets the next createTransfer start a fresh request.
            activeRequests.remove(details.device.connectionId)?.let { deferred ->
                if (details.isSuccess == true) {
                    // A successful result is read back from the cache, not from the transfer. If
                    // the save in updateXml failed, the bytes are null and the caller gets an
                    // error.
                    getCachedXml(details.device).let { (bytes, id) ->
                        if (bytes != null) {
                            deferred.complete(Pair(bytes, id))
                        } else {
                            deferred.completeExceptionally(
                                CoreTransferException(
                                    CoreTransferFailure.AGENT_INTERNAL_ERROR,
                                    "Device XML not saved"
                                )
                            )
                        }
                    }
                } else {
                    // An error carried by the event wins. Otherwise, false means the device failed
                    // and null means the event lacked a result.
                    deferred.completeExceptionally(details.details ?: when (details.isSuccess) {
                        false -> CoreTransferException(
                            CoreTransferFailure.DEVICE_FAILED_TRANSFER,
                            "Failed to read device XML"
                        )
                        else -> {
                            CoreTransferException(
                                CoreTransferFailure.AGENT_INTERNAL_ERROR,
                                "Missing isSuccess for complete event"
                            )
                        }
                    })
                }
            }
        }
    }

    // Helper function for callbacks so they don't run in a synchronized block
    fun dispatch(block: () -> Unit) {
        // Callbacks run on the scope outside the lock. The SupervisorJob keeps one failing
        // callback from cancelling the others.
        scope.launch {
            try {
                block()
            } catch (e: Exception) {
                //Don't propagate if this fails
            }
        }
    }
}
