/*
 * Runs ad hoc byte transfers to one device connection. startTransfer wraps the data in a download
 * FileTransfer and stores an AdHocTransferHandler in a lock-guarded map under the new transfer id.
 * It then gives the transfer to the agent outside the lock. The handler receives the transfer's
 * progress and detail events and forwards them to the app's AdHocListeners through dispatch.
 * Completion, failure and disconnect remove entries, and isRetryable decides which transfers
 * survive a failure or disconnect.
 */
package com.garmin.device.filetransfer.core.agent.adhoc

import app.adhoc.AdHocListener
import app.adhoc.AdHocOptions
import app.adhoc.AdHocTransfer
import app.io.binary.DataSink
import app.io.binary.DataSource2
import app.transfer.FileTransfer
import app.transfer.events.FileTransferDetails
import app.transfer.events.FileTransferListener
import app.transfer.events.FileTransferProgress
import app.transfer.latencyProperties
import app.filetransfer2.resolveTransferType
import clock.Clock
import com.garmin.device.filetransfer.adhoc.AdHocCancelException
import com.garmin.device.filetransfer.adhoc.AdHocDeviceDisconnectException
import com.garmin.device.filetransfer.adhoc.AdHocException
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.data.FileDataSource
import com.garmin.device.filetransfer.core.data.FileMetadata
import com.garmin.device.filetransfer.core.data.TransferSource
import com.garmin.device.filetransfer.core.result.EventNotifier
import com.garmin.device.filetransfer.core.result.FileTransferEvent
import com.garmin.device.filetransfer.core.util.CoreTransferException
import gfdi.messaging.DeviceInfo
import transfer.agent.ItemListener
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class AdHocTransferServiceImpl(
    private val device: DeviceInfo,
    private val agent: ItemListener,
    private val isSyncInProgress: () -> TransferType?,
    private val clock: Clock = Clock.system,
    private val bufferSize: Int = 96000,
    private val dispatch: (() -> Unit) -> Unit = EventNotifier::dispatchToMain
) : AdHocTransfer {

    /**
     * The logger name carries the connection id, so log lines from different devices stay apart.
     */
    val logger: Logger = LoggerFactory.getLogger("CFT#AdHocService@${device.connectionId}")

    val connectionId: String = device.connectionId

    init {
        logger.debug("service created")
    }

    // synchronized on using lock var
    private val transfers = LinkedHashMap<UUID, AdHocTransferHandler>()
    private val lock = Any()

    override fun startTransfer(data: ByteArray, options: AdHocOptions, adHocListener: AdHocListener?): UUID {
        val transfer = synchronized(lock) {
            val source = FileDataSource.create(data)
            // An existing handler found for the same fileId is reused, and addIfAbsent keeps a
            // listener from being registered twice on it.
            val transferHandler = findHandler(options, null)?.also {
                if (adHocListener != null) it.listeners.addIfAbsent(adHocListener)
            } ?: AdHocTransferHandler(adHocListener, options)

            val metadata = FileMetadata.create(options.fileId, options.getTag(), source.size, options.latencyProperties())

            // The transfer type depends on both the requested latency and any sync currently in
            // progress.
            val txType = options.latency.resolveTransferType(isSyncInProgress())
            // The handler is passed as the progress listener and stored under the transfer's own
            // id, so later events can find it.
            FileTransfer.createDownload(metadata, source, txType, TransferSource.APP_DOWNLOAD, clock, progress = transferHandler)
                .also { transfers[it.id] = it.progress as AdHocTransferHandler }
        }
        // Delivery happens after the lock is released, so the agent is never called while the map
        // is held.
        agent.deliverItem(connectionId, transfer)
        return transfer.id
    }

    private fun fail(uuid: UUID, ex: CoreTransferException) {
        synchronized(lock) {
            // Only the caller that actually removes the entry notifies the agent, so repeated
            // failures for one id report once.
            if (!removeTransfer(uuid)) return
        }
        agent.onFileFailed(connectionId, uuid, ex)
    }

    /**
     * The checks below either throw IllegalArgumentException or return the handler stored under
     * options.fileId, which may be null.
     */
    private fun findHandler(options: AdHocOptions, dataSink: DataSink?): AdHocTransferHandler? = synchronized(lock) {
        val existing = transfers[options.fileId]

        // Invalid cases
        if (existing != null && dataSink != null && existing.dataSink != dataSink)
            throw IllegalArgumentException("Duplicate receive request with different DataSink")

        // With an xferId set, the same xferId cannot appear under another fileId for the same kind
        // of request, meaning both with a DataSink or both without.
        if (options.xferId != null) {
            if (existing != null && existing.options.xferId != options.xferId)
                throw IllegalArgumentException("Duplicate request with different xferId")

            val existingTx = transfers
                .takeIf(MutableMap<UUID, AdHocTransferHandler>::isNotEmpty)
                ?.entries
                ?.find {
                    it.key != options.fileId &&
                        it.value.options.xferId == options.xferId &&
                        ((dataSink == null && it.value.dataSink == null) ||
                            (dataSink != null && it.value.dataSink != null))
                }

            if (existingTx != null) throw IllegalArgumentException("Existing xferId already queued with different fileId")
        }

        return transfers[options.fileId]
    }

    /**
     * For example, DEVICE_CONNECTION_LOST with msgSource "Transfer failed" gives an
     * AdHocDeviceDisconnectException with message "Transfer failed: DEVICE_CONNECTION_LOST". Null
     * details give a plain AdHocException whose message ends in "null".
     */
    private fun toAdHocException(details: CoreTransferException?, msgSource: String): AdHocException {
        val msg = "$msgSource: ${details?.failure?.name}"
        return when (details?.failure) {
            CoreTransferFailure.DEVICE_NOT_CONNECTED,
            CoreTransferFailure.DEVICE_CONNECTION_LOST -> AdHocDeviceDisconnectException(msg, details)
            CoreTransferFailure.CANCELLED_BY_APP -> AdHocCancelException(msg, details)
            else -> AdHocException(msg, details)
        }
    }

    fun hasTransfer(id: UUID): Boolean {
        return synchronized(lock) { transfers[id] != null }
    }

    /**
     * An unknown id counts as retryable, because no transfer is waiting on it.
     */
    fun canRetry(id: UUID, ex: CoreTransferException): Boolean {
        // If we cannot find the transfer then we can (are not waiting for a retry)
        val handler = synchronized(lock) { transfers[id] } ?: return true
        return isRetryable(handler.options, ex)
    }

    @Throws(IOException::class)
    fun deliverData(id: UUID, data: DataSource2) {
        // Check if we still have the transfer
        val handler = synchronized(lock) { transfers[id] ?: return }
        handler.writeToDataSink(data)
        // A null exception marks success, and onComplete also removes the entry.
        handler.onComplete(id, null)
    }

    /**
     * Transfers kept through a disconnect are retried by the queue once the device is back, so a
     * connect only notes how many are waiting.
     */
    fun onConnected() {
        logger.debug("connected, ${synchronized(lock) { transfers.size }} transfers waiting")
    }

    /**
     * Entries that can't be retried are failed with DEVICE_CONNECTION_LOST, while retryable ones
     * stay in the map for the queue.
     */
    fun onDeviceDisconnected() {
        val uuids = mutableListOf<UUID>()
        val ex = CoreTransferException(
            CoreTransferFailure.DEVICE_CONNECTION_LOST,
            "Ad Hoc transfer can't retry after disconnect"
        )
        synchronized(lock) {
            for (id in transfers.keys) {
                // canRetry takes the same lock again, which is allowed because JVM monitors are
                // reentrant.
                if (!canRetry(id, ex)) {
                    uuids.add(id)
                }
            }

            // Removal is done in a second loop, because removing keys while iterating over them
            // would throw ConcurrentModificationException.
            for (id in uuids) {
                transfers.remove(id)
            }
        }

        // onFileFailed runs after the lock is released, so the agent is never called while holding it.
        for (id in uuids) {
            agent.onFileFailed(connectionId, id, ex)
        }
    }

    fun removeTransfer(id: UUID): Boolean {
        return synchronized(lock) { transfers.remove(id) } != null
    }

    /**
     * One handler can serve several transfers that share a fileId, so its listeners and completed
     * flag are shared among them.
     */
    inner class AdHocTransferHandler(
        listener: AdHocListener?,
        val options: AdHocOptions,
        val dataSink: DataSink? = null
    ) : FileTransferListener {
        /**
         * This flag ensures listeners get the final onError call at most once per handler, even if
         * several completion paths fire.
         */
        private val completed = AtomicBoolean(false)
        val listeners = CopyOnWriteArrayList<AdHocListener>().apply {
            if (listener != null) add(listener)
        }

        /**
         * Each listener call is posted separately through dispatch, which by default runs it on
         * the main thread.
         */
        override fun onProgress(progress: FileTransferProgress) {
            listeners.forEach { adHocListener ->
                dispatch { adHocListener.onProgress(progress.bytesTransferred, progress.bytesTotal) }
            }
        }

        override fun onDetails(details: FileTransferDetails) {
            val uuid = details.metadata.id
            if (details.event == FileTransferEvent.REJECTED) {
                // A rejected transfer that canRetry accepts is failed with CANCELLED_BY_APP and
                // reported to listeners as "Could not start".
                if (details.details != null && canRetry(uuid, details.details)) {
                    fail(uuid, CoreTransferException(CoreTransferFailure.CANCELLED_BY_APP, "AdHocService cannot process on re-connect"))
                    onComplete(uuid, toAdHocException(details.details, "Could not start"))
                }
            }

            when (details.agentResult?.status) {
                AgentResultStatus.SUCCESS, AgentResultStatus.TREAT_AS_SUCCESS -> onComplete(uuid, null)
                AgentResultStatus.NO_RETRY_FAILURE -> onComplete(uuid, toAdHocException(details.details, "Transfer failed"))
                AgentResultStatus.FILE_TYPE_BLOCKING_FAILURE, AgentResultStatus.NON_BLOCKING_FAILURE -> {
                    // When canRetry accepts, the message is built before fail removes the entry.
                    // Otherwise listeners only get onFailure, and the entry and completed flag
                    // stay unchanged.
                    if (details.details != null && canRetry(uuid, details.details)) {
                        val ex = toAdHocException(details.details, "Transfer failed")
                        fail(uuid, details.details)
                        onComplete(uuid, ex)
                    } else {
                        val ex = toAdHocException(details.details, "Transfer interrupted")
                        listeners.forEach { adHocListener ->
                            dispatch { adHocListener.onFailure(ex) }
                        }
                    }
                }
                else -> {}
            }
        }

        fun onComplete(id: UUID, ex: AdHocException?) {
            if (completed.compareAndSet(false, true)) {
                listeners.forEach { adHocListener ->
                    dispatch { adHocListener.onError(ex) }
                }
            }
            // Removal runs even when listeners were already told, so every completing transfer id
            // leaves the map.
            removeTransfer(id)
        }

        @Throws(IOException::class)
        fun writeToDataSink(data: DataSource2) {
            if (dataSink != null) {
                // Data is pulled in chunks of bufferSize (96000 by default) until the source
                // reports nothing more to read.
                while (data.hasDataAvailable) {
                    dataSink.write(data.read(bufferSize))
                }
            } else {
                logger.error("writeToDataSink but no dataSink found")
            }
        }
    }

    companion object {
        /**
         * Without an xferId nothing is retryable. With one, INACTIVITY_TIMEOUT,
         * DEVICE_NOT_CONNECTED and DEVICE_CONNECTION_LOST return true, SKIPPED returns false, and
         * any other failure is retryable only if it isn't fatal.
         */
        fun isRetryable(options: AdHocOptions, ex: CoreTransferException) = options.xferId?.let {
            when (ex.failure) {
                CoreTransferFailure.INACTIVITY_TIMEOUT,
                CoreTransferFailure.DEVICE_NOT_CONNECTED,
                CoreTransferFailure.DEVICE_CONNECTION_LOST -> true
                CoreTransferFailure.SKIPPED -> false
                else -> !ex.failure.isFatal()
            }
        } ?: false
    }
}
