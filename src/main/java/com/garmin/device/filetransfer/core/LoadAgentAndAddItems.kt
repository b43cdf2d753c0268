/*
 * Queues device-side files for one handler. The handler is loaded first through finish, and a
 * failure there is only logged so the items are still checked. The agent queue's job is then
 * joined before any item is queued. Each file gets a priority computed over all upload agents, and
 * a visible type is picked against the last batch type. Added ids are collected in itemsAdded.
 * didDelaySync is raised when a delay is requested but background work is not allowed.
 */
package com.garmin.device.filetransfer.core

import transfer.agent.TransferHandler
import com.garmin.device.filetransfer.core.background.BackgroundTransferScheduler
import com.garmin.android.gncs.datasource.TransferItem
import com.garmin.device.filetransfer.core.data.TransferSource
import com.garmin.device.filetransfer.core.util.computeTransferPriority
import com.garmin.device.filetransfer.core.util.pickVisibleType
import com.garmin.device.filetransfer.core.util.toFileMetadata
import app.filetransfer.FileInfo
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Load this agent, wait for the agent queue's job, then queue the items of [info] that this agent supports.
 * @param manager The manager that has the transfer queue.
 * @param info A list of file info to add.
 */
private suspend fun TransferHandler.loadAgentAndAddItems(
    manager: CoreTransferManager,
    info: List<FileInfo>,
    uploadAgents: List<TransferHandler>,
    itemsAdded: ConcurrentLinkedQueue<UUID>,
    shouldDelay: BackgroundTransferScheduler.Delay,
    didDelaySync: AtomicBoolean
) {
    try {
        finish(manager.deviceInfo)
    } catch (e: Exception) {
        manager.logger.error("Failed to load agent: ${e.message}")
    }
    manager.getAgentQueue().job()?.join()

    for (fileInfo in info) {
        val metadata = fileInfo.toFileMetadata()
        val priority = uploadAgents.computeTransferPriority(metadata, manager.deviceInfo)
        val priorityType = priority.pickVisibleType(manager.batchState.lastType())
        val device = manager.deviceInfo
        // Files whose id is already queued, or that this handler does not support, are skipped, so
        // repeated calls add no duplicates.
        if (manager.transferQueue.findById(metadata.id) == null && supportsFile(device, metadata)) {
            val transfer = TransferItem.create(
                upload = metadata,
                storage = getItemPolicy(device, metadata),
                priority = priorityType,
                source = TransferSource.DEVICE,
                sink = manager.transferHelper.deviceSink(),
                priorityScore = priority
            )
            manager.transferQueue.add(transfer)
            itemsAdded.add(transfer.id)
            manager.logger.info("onNewItemsAvailable: $transfer")
            // This only sets the flag and never clears it, so a single delayed item leaves it true
            // for the caller.
            if (shouldDelay != BackgroundTransferScheduler.Delay.NONE &&
                !manager.transferHelper.getConfiguration().isBackgroundAllowed()
            ) {
                didDelaySync.set(true)
            }
        }
    }
}
