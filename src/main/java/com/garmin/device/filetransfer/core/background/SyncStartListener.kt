/*
 * Waits until a sync starts on one or more connections, and resolves with the starting device, or
 * with null once no pending connection will start one. Callers register connection ids through
 * addPending, which also subscribes this listener to transferHelper. Events from onBatchDetails
 * and injected requests from requestSync both go through updatePending, which completes one shared
 * deferred. await suspends on that deferred under startTimeout and unsubscribes in every outcome.
 */
package com.garmin.device.filetransfer.core.background

import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.isStartedOrSkipped
import gfdi.messaging.DeviceInfo
import app.transfer.events.BatchTransferListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeout
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Listener for sync start of a single or multiple connections.
 * Completes with either device (on sync start) or null, if no sync will be started for any of the pending connections.
 */
class SyncStartListener(
    private val connectionId: String? = null,
    private val transferHelper: TransferHelper = TransferHelper.getInstance(),
    tag: String = "",
    private val startTimeout: Long = 120_000
) : BatchTransferListener {
    private val logger: Logger = LoggerFactory.getLogger("CFT#${tag}Start${connectionId?.let { "@$it" } ?: ""}")
    /**
     * Completes at most once: whichever comes first, a started-or-skipped event or an empty
     * pending set, decides the result, and later complete calls are ignored.
     */
    private val deviceDeferred = CompletableDeferred<DeviceInfo?>()
    private val pendingConnections = CopyOnWriteArraySet<String>()
    /**
     * Filled only by requestSync; addPending reads it so that a connection already reported as
     * NO_ITEMS is never counted as pending.
     */
    private val lastDetails = ConcurrentHashMap<String, BatchTransferEventDetails>()

    suspend fun await(): DeviceInfo? {
        return try {
            withTimeout(startTimeout) {
                deviceDeferred.await()
            }
        } catch (e: Exception) {
            // Runs on timeout or cancellation, so any later completeWith call no longer changes
            // the outcome.
            deviceDeferred.completeExceptionally(e)
            throw e
        } finally {
            transferHelper.removeListener(this)
        }
    }

    fun completeWith(device: DeviceInfo?) {
        deviceDeferred.complete(device)
        transferHelper.removeListener(this)
    }

    fun addPending(connectionIds: Collection<String>) {
        // Works on a copy; for example, ids {A, B} where A's last recorded event is NO_ITEMS adds
        // only B.
        val pending = HashSet<String>(connectionIds)
        connectionIds.forEach { connection ->
            val status = lastDetails[connection]?.event
            if (status == BatchTransferEvent.NO_ITEMS) {
                // no sync will be started
                pending.remove(connection)
            }
        }
        pendingConnections.addAll(pending)
        // When every id was filtered out and nothing was pending before, this completes with null
        // at once and never subscribes.
        if (pendingConnections.isEmpty()) {
            completeWith(null)
        } else if (deviceDeferred.isActive) {
            // As listener is added the completeWith will be called by events
            transferHelper.addListener(this)
        }
    }

    fun updatePending(details: BatchTransferEventDetails) {
        // Completes with this device even if its connection was never added as pending.
        if (details.isStartedOrSkipped(transferHelper)) {
            completeWith(details.device)
            return
        }
        if (details.event == BatchTransferEvent.NO_ITEMS) {
            pendingConnections.remove(details.device.connectionId)
        }
        // Also true before addPending has been called, so an early non-start requestSync completes
        // with null.
        if (pendingConnections.isEmpty()) {
            completeWith(null)
        }
    }

    fun requestSync(device: DeviceInfo, event: BatchTransferEvent, details: CoreTransferException?) {
        // Injected requests are always recorded as AUTOMATIC_STANDARD transfers.
        val eventDetails = BatchTransferEventDetails(device, TransferType.AUTOMATIC_STANDARD, event, details)
        lastDetails[device.connectionId] = eventDetails
        logger.debug("Sync request: $event, $details")
        updatePending(eventDetails)
    }

    override fun onBatchDetails(status: BatchTransferEventDetails) {
        if (status.isLegacySync) {
            return
        }
        if (connectionId != null && connectionId != status.device.connectionId) {
            // not my device
            return
        }
        // Logs only for pending connections that already have a requestSync record.
        if (pendingConnections.contains(status.device.connectionId) &&
            lastDetails[status.device.connectionId] != null
        ) {
            logger.debug("onStatusChange: ${status.event}, ${status.details}")
        }
        updatePending(status)
    }

    override fun onBatchProgress(progress: BatchProgress) = Unit

    /**
     * Returns the live set, so later removals show through it.
     */
    fun getPendingConnections(): Collection<String> = pendingConnections
}
