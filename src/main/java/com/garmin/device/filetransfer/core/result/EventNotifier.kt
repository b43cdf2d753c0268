/*
 * Fans transfer and batch callbacks out to a changeable set of listeners, running each call later
 * on the Main dispatcher through one shared coroutine scope rather than on the caller's thread.
 * The progress and details callbacks launch one coroutine per listener. The batch start and batch
 * event callbacks first keep only listeners that also implement BatchDeviceListener, then launch a
 * single coroutine that calls them in turn. Each listener's exception is caught and logged
 * separately, so one failing listener does not stop the others.
 */
package com.garmin.device.filetransfer.core.result

import gfdi.messaging.DeviceInfo
import app.transfer.events.BatchDeviceListener
import app.transfer.events.BatchTransferListener
import app.transfer.events.FileTransferDetails
import app.transfer.events.FileTransferProgress
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class EventNotifier(initialListeners: Set<BatchTransferListener> = setOf()) : BatchTransferListener, BatchDeviceListener {

    companion object {
        private val logger = LoggerFactory.getLogger("CFT#EventNotifier")

        /**
         * Shared by every EventNotifier instance and created on first dispatch; SupervisorJob
         * keeps one failed child from cancelling the scope, and nothing here cancels it.
         */
        private val coroutineScope by lazy { CoroutineScope(SupervisorJob() + CoroutineName("EventNotifier")) }

        /**
         * Launches [block] on [Dispatchers.Main] in [coroutineScope]. Exceptions thrown by [block]
         * are logged and not rethrown.
         */
        internal fun dispatchToMain(block: () -> Unit) {
            // Returns at once; the block runs later on Main, and any exception it throws is logged
            // at error level instead of reaching the scope.
            coroutineScope.launch(Dispatchers.Main) {
                try {
                    block.invoke()
                } catch (e: Exception) {
                    logger.error("callback failed", e)
                }
            }
        }
    }

    /**
     * Copy-on-write set: each forEach walks a snapshot, so adding or removing listeners during a
     * dispatch neither throws nor changes that pass, and equal listeners are stored once.
     */
    private val listeners = CopyOnWriteArraySet(initialListeners)

    /**
     * Dispatch to [Dispatchers.Main]
     */
    override fun onProgress(progress: FileTransferProgress) {
        // One launch per listener, so three listeners give three coroutines; a listener removed
        // after this loop still receives the calls already launched.
        listeners.forEach { listener ->
            dispatchToMain {
                // This inner catch logs at warn with a callback-specific message, so the outer
                // error log in dispatchToMain is not reached for listener failures.
                try {
                    listener.onProgress(progress)
                } catch (e: Exception) {
                    logger.warn("onFileTransferProgress listener failed", e)
                }
            }
        }
    }

    /**
     * Dispatch to [Dispatchers.Main]
     */
    override fun onDetails(details: FileTransferDetails) {
        listeners.forEach { listener ->
            dispatchToMain {
                try {
                    listener.onDetails(details)
                } catch (e: Exception) {
                    logger.warn("onFileTransferStatusChange listener failed", e)
                }
            }
        }
    }

    /**
     * Dispatch to [Dispatchers.Main]
     */
    override fun onBatchProgress(progress: BatchProgress) {
        listeners.forEach { listener ->
            dispatchToMain {
                try {
                    listener.onBatchProgress(progress)
                } catch (e: Exception) {
                    logger.warn("onProgress listener failed", e)
                }
            }
        }
    }

    /**
     * Dispatch to [Dispatchers.Main].
     *
     * Only listeners that are also [BatchDeviceListener] are notified.
     */
    override fun onBatchStarted(device: DeviceInfo) {
        // Filtered on the caller's thread, so listeners added after this line miss this event even
        // though delivery happens later.
        val auditHandlers: List<BatchDeviceListener> = listeners.filterIsInstance(BatchDeviceListener::class.java)

        // No coroutine is launched when no listener implements BatchDeviceListener.
        if (auditHandlers.isEmpty()) {
            return
        }

        // One coroutine calls every device listener in the snapshot's order; the try inside the
        // loop lets later listeners run after an earlier one throws.
        dispatchToMain {
            auditHandlers.forEach { listener ->
                try {
                    listener.onBatchStarted(device)
                } catch (e: Exception) {
                    logger.warn("syncAuditStart listener failed", e)
                }
            }
        }
    }

    /**
     * Dispatch to [Dispatchers.Main]
     */
    override fun onBatchDetails(status: BatchTransferEventDetails) {
        listeners.forEach { listener ->
            dispatchToMain {
                try {
                    listener.onBatchDetails(status)
                } catch (e: Exception) {
                    logger.warn("onStatusChange listener failed", e)
                }
            }
        }
    }

    /**
     * Dispatch to [Dispatchers.Main]
     *
     * Only listeners that are also [BatchDeviceListener] are notified.
     */
    override fun onBatchEvent(
        device: DeviceInfo,
        resultContent: String,
        event: BatchTransferEvent
    ) {
        // Same narrowing and early return as in onBatchStarted.
        val auditHandlers: List<BatchDeviceListener> = listeners.filterIsInstance(BatchDeviceListener::class.java)

        if (auditHandlers.isEmpty()) {
            return
        }

        dispatchToMain {
            auditHandlers.forEach { listener ->
                try {
                    listener.onBatchEvent(device, resultContent, event)
                } catch (e: Exception) {
                    logger.warn("saveSyncAudit listener failed", e)
                }
            }
        }
    }

    /**
     * Adding a listener that is already present has no effect.
     */
    fun addListener(listener: BatchTransferListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: BatchTransferListener) {
        listeners.remove(listener)
    }
}
