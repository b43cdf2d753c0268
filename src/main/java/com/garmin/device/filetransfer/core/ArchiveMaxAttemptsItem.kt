/*
 * Updates the flags of an item that ran out of retries, only for files this handler supports, and
 * logs any failure instead of rethrowing it.
 */
package com.garmin.device.filetransfer.core

import transfer.agent.TransferHandler
import com.garmin.device.filetransfer.core.data.FileMetadata

/**
 * Check whether [metadata] can be archived and update the file flags.
 */
private suspend fun TransferHandler.archiveMaxAttemptsItem(manager: CoreTransferManager, metadata: FileMetadata) {
    try {
        val device = manager.deviceInfo
        if (supportsFile(device, metadata)) {
            // If the manager has no file transfer handler, the update is skipped without logging.
            manager.getFileTransferHandler()?.updateFlags(metadata.id, storage.uuids())
        }
    } catch (e: Exception) {
        manager.logger.warn("Failed to archive item ${metadata.id} with too many retries", e)
    }
}
