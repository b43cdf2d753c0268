package com.garmin.device.filetransfer.firmware.manager

import app.transfer.events.BatchTransferListener
import com.garmin.device.filetransfer.core.SyncOptions
import com.garmin.device.filetransfer.core.TransferHelper
import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.firmware.model.FileTransferNotSupportedException
import com.garmin.device.filetransfer.firmware.model.FirmwareUpdateTransfer
import gfdi.messaging.DeviceInfo
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import app.logging.GloggerApi

/**
 * Wraps the transfer manager for one connection. The manager is looked up by connectionId on every
 * call rather than held, so it always reflects the current one.
 */
class FirmwareUpdateTransferManager(deviceInfo: DeviceInfo) : FirmwareUpdateTransfer {
    private val unitId = deviceInfo.unitId
    private val connectionId = deviceInfo.connectionId
    private val logger = GloggerApi.getLogger("CFT#FirmwareUpdateTransferManager@$connectionId")

    /**
     * True only while a manager exists for this connection and has a non-null transferType. With
     * no manager this is false.
     */
    override fun isUpdateInProgress() =
        TransferHelper.getInstance().getManager(connectionId)?.transferType != null

    override suspend fun retrieveGarminCalmeLin(preferCache: Boolean): Pair<ByteArray, UUID?> {
        logger.debug("retrieveGarminCalmeLin preferCache: $preferCache, for device unitId: $unitId")
        // With no manager registered for connectionId, or no device XML from it, this throws
        // FileTransferNotSupportedException instead of returning a value.
        return TransferHelper.getInstance().getManager(connectionId)?.run {
            transferManager.requestCalmeLin(preferCache).let { (bytes, uuid) -> bytes?.let { it to uuid } }
        } ?: throw FileTransferNotSupportedException().also {
            logger.warn("Unable to read Device XML, device capability is unavailable")
        }
    }

    @Throws(FileTransferNotSupportedException::class)
    override suspend fun startFirmwareUpdateSync(): Boolean {
        logger.debug("startFirmwareUpdateSync for device unitId: $unitId")
        val helper = TransferHelper.getInstance()
        // The listener is registered before the sync is requested, so a terminal batch event
        // that arrives before performSync returns is not missed.
        val completion = CompletableDeferred<Boolean>()
        val listener = object : BatchTransferListener {
            // The listener removes itself on its first terminal event, so a later one cannot
            // change the result.
            fun notifyComplete(result: Boolean) {
                logger.debug("batch transfer complete, result: $result")
                TransferHelper.getInstance().removeListener(this)
                completion.complete(result)
            }

            override fun onBatchProgress(progress: BatchProgress) {
                logger.debug("batch transfer progress ${progress.percent}")
            }

            override fun onBatchDetails(status: BatchTransferEventDetails) {
                logger.debug("batch transfer status $status")
                when (status.event) {
                    // NO_ITEMS counts as success, matching the interface contract that nothing
                    // to transfer yields true.
                    BatchTransferEvent.NO_ITEMS, BatchTransferEvent.SUCCESS -> {
                        notifyComplete(true)
                    }

                    BatchTransferEvent.FAILURE, BatchTransferEvent.INTERRUPTED, BatchTransferEvent.REJECTED -> {
                        notifyComplete(false)
                    }

                    else -> Unit
                }
            }
        }
        helper.addListener(listener)
        val result = helper.getManager(connectionId)?.run {
            transferManager.performSync(
                SyncOptions.defaults(
                    downloadDataTypes = setOf("software-update"),
                    checkDownloadSources = SyncOptions.SourceCheck.FORCED
                )
            )
        } ?: throw FileTransferNotSupportedException().also {
            helper.removeListener(listener)
            logger.warn("Unable to read Device XML, device capability is unavailable")
        }

        logger.debug("user sync request result: $result")
        // Returns right away only when nothing is running and the request did not report STARTED;
        // the result is true for NO_ITEMS and false otherwise. A sync already underway is still awaited.
        if (!isUpdateInProgress() && result.event != BatchTransferEvent.STARTED) {
            logger.debug("batch transfer not started or in progress, returning early")
            helper.removeListener(listener)
            return result.event == BatchTransferEvent.NO_ITEMS
        }

        logger.debug("batch transfer started or is in progress, waiting for completion")

        // There is no timeout. The call stays suspended until a terminal batch event arrives.
        return completion.await()
    }
}
