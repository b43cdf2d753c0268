/*
 * Ends the current transfer run. It waits for the last active task, then, under the batch-state
 * lock, either completes the open batch or reports NO_ITEMS. It also logs when retry items remain.
 */
package com.garmin.device.filetransfer.core

import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.tasks.AbstractActiveTransfer
import com.garmin.device.filetransfer.core.util.CoreTransferException

/**
 * Wait for [prevTask] to finish, then complete the current batch or report that there were no items.
 */
private suspend fun CoreTransferManager.finalizeLastItem(
    prevTask: AbstractActiveTransfer?,
    batchStartCallback: ((BatchTransferEvent, CoreTransferException?) -> Unit)?
) {
    if (prevTask != null) {
        logger.debug("await final task finish for ${prevTask.describe()}")
        prevTask.awaitFinish()
    }
    // activeTransfer is checked again inside the lock because a transfer may have started while
    // prevTask was awaited. In that case the batch is still in use, so nothing is completed or
    // reported.
    synchronized(batchState.lock()) {
        val transfer = activeTransfer.get()
        if (transfer != null) {
            logger.warn("finalizeLastItem aborted, new transfer ${transfer.describe()} active")
            return
        }

        val batchType = batchState.currentType()
        if (batchType != null) {
            completeBatchOf(batchType)
        } else {
            val items = transferQueue.snapshot().list()
            // report the exception of the first item without metadata
            batchStartCallback?.invoke(
                BatchTransferEvent.NO_ITEMS,
                items.firstOrNull { it.metadata == null }?.exception
            )
        }
        // The check is called with zero, null and delays not skipped. A true result only produces
        // a log message.
        if (transferQueue.hasRetryItems(0, null, skipDelays = false)) {
            logTransferMessage("moreRetryItems")
        }
    }
}
