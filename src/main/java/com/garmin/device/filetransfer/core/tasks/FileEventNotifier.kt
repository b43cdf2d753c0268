/*
 * Turns file progress and results into listener callbacks, and makes sure a file's start event is
 * sent before its first progress or complete result. The started flag gates this: notifyFileStart
 * sets it once per file and finishFile clears it, so each file triggers a fresh start and a fresh
 * STARTED batch callback. rejectBatch reports REJECTED only while no file has started.
 * DefaultDelegate logs every dispatched event and calls listeners one at a time.
 */
package com.garmin.device.filetransfer.core.tasks

import transfer.agent.AgentResult
import com.garmin.device.filetransfer.core.CoreTransferManager
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.FileTransferEvent
import com.garmin.device.filetransfer.core.util.CoreTransferException
import gfdi.messaging.DeviceInfo
import app.transfer.events.FileTransferDetails
import app.transfer.events.FileTransferListener
import app.transfer.events.FileTransferProgress
import org.slf4j.Logger
import app.transfer.FileTransfer
import app.filetransfer2.TypedTransfer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

class FileEventNotifier(public val delegate: Delegate) {

    interface Delegate: TypedTransfer {
        val device: DeviceInfo

        fun dispatch(details: FileTransferDetails, listener: FileTransferListener?)

        /**
         * The batch callback runs before the file's STARTED details are dispatched, so listeners
         * see the batch start first.
         */
        fun notifyStart(item: FileTransfer, onBatchStartedFunc: () -> Unit) {
            onBatchStartedFunc()
            dispatch(
                FileTransferDetails(device, item, FileTransferEvent.STARTED),
                item.progress
            )
        }

        fun notifyEvent(item: FileTransfer, details: FileTransferDetails) {
            dispatch(details, item.progress)
        }

        fun notifyProgress(item: FileTransfer, bytesTransferred: Long, bytesTotal: Long) {
            val event = FileTransferProgress(
                device = device,
                transferType = item.type,
                metadata = item.metadata,
                bytesTransferred = bytesTransferred,
                bytesTotal = bytesTotal
            )
            // Progress goes only to the item's listener, not through dispatch, so it is never
            // logged.
            item.progress?.onProgress(event)
        }
    }

    open class DefaultDelegate(
        override val device: DeviceInfo,
        private val syncStatus: TypedTransfer,
        private val logger: Logger,
        private val caller: String
    ) : Delegate {
        override fun dispatch(details: FileTransferDetails, listener: FileTransferListener?) {
            CoreTransferManager.run { logger.logFileEvent(caller, details) }
            listener?.let {
                // Locking on the delegate instance stops concurrent dispatches from calling
                // listeners at the same time.
                synchronized(this) {
                    it.onDetails(details)
                }
            }
        }

        override val transferType: TransferType?
            get() = syncStatus.transferType
    }

    /**
     * Receives both STARTED and REJECTED; while it is null, those events are dropped.
     */
    private var batchCallback: ((BatchTransferEvent, CoreTransferException?) -> Unit)? = null
    private val started = AtomicBoolean(false)

    /**
     * Returns true whenever no file has started, even when no callback is set.
     */
    fun rejectBatch(ex: CoreTransferException): Boolean {
        return if (!started.get()) {
            batchCallback?.invoke(BatchTransferEvent.REJECTED, ex)
            true
        } else {
            false
        }
    }

    fun reportProgress(item: FileTransfer) {
        // Progress is reported only while the delegate has a transfer type.
        delegate.transferType?.let { _ ->
            if (item.totalSize > 0L) {
                notifyProgress(item, min(item.transferredBytes, item.totalSize), item.totalSize)
            } else {
                // With an unknown total size, progress is capped against 100000; for example,
                // 250000 bytes transferred is reported as 100000/100000.
                notifyProgress(item, min(item.transferredBytes, 100000L), 100000L)
            }
        }
    }

    fun notifyTaskResult(task: AbstractActiveTransfer, result: AgentResult) {
        val item = task.item

        // Reads started before notifyFileStart can change it.
        val details = task.createResultReport(result, started.get())

        // A complete result that had no progress before it still gets a start event first.
        if (details.event.isComplete) {
            notifyFileStart(item)
        }

        delegate.notifyEvent(item, details)
    }

    fun notifyProgress(item: FileTransfer, bytesTransferred: Long, bytesTotal: Long) {
        notifyFileStart(item)
        delegate.notifyProgress(item, bytesTransferred, bytesTotal)
    }

    fun finishFile(details: FileTransferDetails) {
        // A null listener means the details are only logged; clearing started afterwards lets the
        // next file send its own start.
        delegate.dispatch(details, null)
        started.set(false)
    }

    fun notifyFileStart(item: FileTransfer) {
        // compareAndSet makes sure only one start is sent per file, even if progress and result
        // race.
        if (started.compareAndSet(false, true)) {
            delegate.notifyStart(item) { notifyBatchStarted() }
        }
    }

    private fun notifyBatchStarted() {
        batchCallback?.invoke(BatchTransferEvent.STARTED, null)
    }

    fun setBatchStartCallback(batchStartCallback: (BatchTransferEvent, CoreTransferException?) -> Unit) {
        this.batchCallback = batchStartCallback
    }


}
