package com.garmin.device.filetransfer.firmware.model

import java.util.UUID

/**
 * In the shown implementation, retrieveGarminCalmeLin returns the XML bytes paired with a UUID.
 * When the device has no transfer manager, it throws FileTransferNotSupportedException.
 */
interface FirmwareUpdateTransfer {
    /**
     * Check if an update is currently in progress.
     */
    fun isUpdateInProgress(): Boolean

    /**
     * Retrieve the Device XML file.
     */
    suspend fun retrieveGarminCalmeLin(preferCache: Boolean): Pair<ByteArray, UUID?>

    /**
     * Starts a firmware update sync and waits for it to finish. A result of `true` means the transfer
     * succeeded or there was nothing to transfer.
     */
    @Throws(FileTransferNotSupportedException::class)
    suspend fun startFirmwareUpdateSync(): Boolean
}
