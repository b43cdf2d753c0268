/*
 * Waits for any previous task to finish, then completes the batch when the next task's type is
 * outside the current sync type's compatible types.
 */
package com.garmin.device.filetransfer.core

import com.garmin.device.filetransfer.core.tasks.AbstractActiveTransfer
import com.garmin.device.filetransfer.core.util.getCompatibleTypes

suspend fun CoreTransferManager.continueNextTask(prevTask: AbstractActiveTransfer?, currentSyncType: TransferType?, nextTask: AbstractActiveTransfer) {
    if (prevTask != null) {
        logger.debug("await finish/cancel isComplete=${prevTask.isComplete()} for ${prevTask.describe()}")
        prevTask.awaitFinish()
    }
    if (currentSyncType != null && nextTask.item().type !in transferHelper.getCompatibleTypes(currentSyncType)) {
        // Falls back to the current sync type when the batch state has no type.
        completeBatch(batchState.type ?: currentSyncType)
    }
}
