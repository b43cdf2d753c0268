package com.garmin.device.filetransfer.core.background

import clock.Clock
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.util.isStartedOrSkipped
import app.transfer.events.BatchTransferListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Listener that completes when all the running syncs finish.
 * If no new sync is started within [syncEndTimeout] milliseconds after the last sync finished,
 * all connections are assumed to be done.
 */
class SyncFinishListener(
    private val connectionId: String? = null,
    private val transferHelper: TransferHelper = TransferHelper.getInstance(),
    private val clock: Clock = Clock.system,
    tag: String = "",
    private val progressNotify: ((BatchProgress) -> Unit)? = null,
    private val syncEndTimeout: Long = 15000
) : BatchTransferListener {
    private val logger: Logger = LoggerFactory.getLogger("CFT#${tag}Finish${connectionId?.let { "@$it" } ?: ""}")

    /**
     * Connection id to the last sync finish time of the seen syncs.
     * Value of 0 means sync is running.
     */
    private val syncingSince = ConcurrentHashMap<String, Long>()

    /**
     * Registers on construction, so events are tracked before await() runs; await() and
     * unregister() remove it.
     */
    init {
        transferHelper.addListener(this)
    }

    override fun onBatchDetails(status: BatchTransferEventDetails) {
        if (status.isLegacySync) {
            return
        }
        if (connectionId != null && connectionId != status.device.connectionId) {
            // not my device
            return
        }
        logger.debug("Sync event: $status")
        if (status.event.isComplete) {
            syncingSince[status.device.connectionId] = clock.elapsedMillis()
            // Clears the shared progress slot only if this connection held it.
            activeConnectionId.compareAndSet(status.device.connectionId, null)
        } else if (status.isStartedOrSkipped(transferHelper)) {
            syncingSince[status.device.connectionId] = 0
            // The first started connection claims progress forwarding; the others keep it until
            // that one completes.
            activeConnectionId.compareAndSet(null, status.device.connectionId)
        }
    }

    suspend fun await() {
        try {
            do {
                val now = clock.elapsedMillis()
                // Snapshot, because events keep writing to the map during the check.
                var expired = syncingSince.values.toList()
                // An empty map never counts as done. With a 15000 ms timeout and the last finish
                // at 1000, this passes once now exceeds 16000.
                if (
                    expired.isNotEmpty() && expired.all {
                        // All connections must have finished syncing
                        it != 0L && // It must not be running
                            it + syncEndTimeout < now // Last sync finish is at least timeout ago
                    }
                ) {
                    logger.debug(
                        "No new syncs started within $syncEndTimeout ms"
                    )
                    syncingSince.clear()
                    return
                }
                // Checks run one timeout apart, so the return can come up to about twice the
                // timeout after the last finish.
                delay(syncEndTimeout)
            } while (syncingSince.isNotEmpty()) // Must have been at least one sync (could be empty on legacy)
            // Reached only when no sync was seen in the last timeout.
            logger.warn("No active syncs")
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            // ignored, the listener is unregistered below
        } finally {
            // Runs on every exit, including the swallowed exceptions and cancellation.
            transferHelper.removeListener(this)
        }
    }

    fun unregister() {
        transferHelper.removeListener(this)
    }

    override fun onBatchProgress(progress: BatchProgress) {
        val atomicId = activeConnectionId.get()
        // With no active connection, this progress claims the slot; losing that race drops the
        // update.
        if (atomicId != progress.device.connectionId &&
            (atomicId != null || !activeConnectionId.compareAndSet(null, progress.device.connectionId))
        ) {
            return
        }
        progressNotify?.invoke(progress)
    }

    /**
     * Shared by all instances, so only one connection's progress is forwarded process-wide.
     */
    companion object {
        // Connection whose progress is forwarded, shared by all instances
        private val activeConnectionId = AtomicReference<String?>()
    }
}
