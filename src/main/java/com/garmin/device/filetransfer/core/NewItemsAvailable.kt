package com.garmin.device.filetransfer.core

import androidx.work.ExistingWorkPolicy
import com.garmin.device.filetransfer.core.background.BackgroundTransferScheduler.Delay
import app.filetransfer.FileInfo
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll

suspend fun CoreTransferManager.runNewItemsAvailable(
        pendingTransfers: ConcurrentLinkedQueue<Job>,
        updatedItems: List<FileInfo>,
        shouldDelay: Delay,
        didDelaySync: AtomicBoolean,
        activeTransferItemIds: ConcurrentLinkedQueue<UUID>,
        config: CoreTransferConfiguration
) {
    // Wait for every pending transfer job first, so the active item ids are complete before
    // filtering.
    pendingTransfers.joinAll()

    // Skipped items are only logged; updatedItems is still used unchanged below.
    val skippedItems = updatedItems.filter { it.id !in activeTransferItemIds }
    skippedItems.forEach {
        logger.warn("onNewItemsAvailable: Skipped $it, Not relevant to upload agents")
    }
    // With no delay setting, or before any sync was delayed, only a short log-only task runs.
    if (shouldDelay == Delay.none || didDelaySync.get().not()) {
        if (activeTransferItemIds.isNotEmpty()) {
            // Jitter of 750 to 1499 ms; nothing is scheduled when no item is active.
            transferItemScheduler.runAfter(
                delayInMs = Random.nextLong(750L, 1500L),
                f = { logTransfer("onNewItemsAvailable(NO_DELAY, ${updatedItems.firstOrNull()?.id})") })
        }
    } else {
        // Delay is picked from a random seeded with the item id, so the same item gets the same delay
        val nextAttemptDelayMillis = Random(updatedItems.last().id.hashCode()).nextLong(shouldDelay.minMillis, shouldDelay.maxMillis)
        // Delays up to Delay.short.maxMillis stay in process; longer ones go to the background
        // scheduler.
        if (nextAttemptDelayMillis <= Delay.short.maxMillis) {
            logger.debug("Next startItem attempt scheduled for ${nextAttemptDelayMillis / 1000}s")
            transferItemScheduler.runAfter(delayInMs = nextAttemptDelayMillis, f = nextAttemptBlock(nextAttemptDelayMillis, updatedItems))
        } else {
            // Delay.long replaces queued retry work and other delays append to it; with no
            // context, no retry is scheduled.
            val workRequest: () -> Unit = {
                val existingWorkPolicy =
                    if (shouldDelay == Delay.long) ExistingWorkPolicy.REPLACE
                    else ExistingWorkPolicy.APPEND_OR_REPLACE
                config.context?.let {
                    val connectionId = connection.connectionId
                    transferHelper.requestedSyncTypes()
                    backgroundTransferScheduler.scheduleRetry(
                        context = it,
                        delayInMs = nextAttemptDelayMillis,
                        connectionId = connectionId,
                        requestedSyncTypes = null,
                        existingWorkPolicy = existingWorkPolicy
                    )
                }
            }
            transferItemScheduler.runOrSchedule(workRequest, nextAttemptDelayMillis, 10)?.let {
                logger.info("Next startItem attempt scheduled for ${it / 1000}s. Skip background scheduler")
            }
        }
    }
}
