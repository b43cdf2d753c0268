package app.transfer.events

import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import gfdi.messaging.DeviceInfo

/**
 * Extension of [BatchTransferListener] that provides device contextual details.
 */
interface BatchDeviceListener : BatchTransferListener {

    /**
     * Handler invoked when the transfer of multiple files starts for the provided device [info].
     *
     * @param info of the device being transferred to
     */
    fun onBatchStarted(info : DeviceInfo)

    /**
     * Handler invoked with a batch transfer [event] for the provided device [info].
     */
    fun onBatchEvent(info : DeviceInfo, batchId: String, event: BatchTransferEvent)
}
