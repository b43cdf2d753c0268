package com.garmin.device.filetransfer.core

import transfer.agent.TransferAgent
import com.garmin.device.filetransfer.core.data.FileMetadata

/**
 * Acknowledge [metadata] on the device if this agent can, logging any failure.
 */
private suspend fun TransferAgent.acknowledgeMaxAttemptsItem(manager: CoreTransferManager, metadata: FileMetadata) {
    // Errors are logged and swallowed so one failed acknowledgement does not abort the caller.
    try {
        val device = manager.deviceInfo
        if (canAcknowledge(device, metadata)) {
            acknowledgeFile(device, metadata)
        }
    } catch (e: Exception) {
        manager.logger.warn("Failed to ack item ${metadata.id} with too many retries", e)
    }
}
