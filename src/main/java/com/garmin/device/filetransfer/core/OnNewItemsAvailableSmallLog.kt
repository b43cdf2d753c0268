package com.garmin.device.filetransfer.core

import app.filetransfer.FileInfo
import kotlinx.coroutines.launch

/**
 * Launch [CoreTransferManager.logTransferMessage] with the delay in seconds and the first item's id.
 * @param manager The manager whose scope is used.
 * @param delay The specified delay for the small sync job.
 * @param info The list of new file info.
 */
private class OnNewItemsAvailableSmallLog(
    private val manager: CoreTransferManager,
    private val delay: Long,
    private val info: List<FileInfo>
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Launched in the manager's scope, so invoke returns without waiting for the log.
        manager.scope.launch {
            // The delay is in milliseconds, and integer division drops the remainder: 30500 logs
            // SMALL-30.
            manager.logTransferMessage("onNewItemsAvailable(SMALL-${delay / 1000}, ${info.firstOrNull()?.id})")
        }
    }
}
