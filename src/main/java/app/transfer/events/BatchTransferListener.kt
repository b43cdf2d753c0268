package app.transfer.events

import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails

/**
 * Listener for events related to the transfer of multiple files.
 */
interface BatchTransferListener : FileTransferListener {

    /**
     * Per-file callbacks default to no-ops, so batch listeners only implement the batch handlers.
     */
    override fun onProgress(progress: FileTransferProgress) = Unit

    /**
     * Per-file completion details are ignored unless an implementer overrides this.
     */
    override fun onDetails(details: FileTransferDetails) = Unit

    /**
     * Handler invoked with ongoing progress of the transfer of multiple files.
     *
     * @param progress current progress details
     */
    fun onBatchProgress(progress: BatchProgress)

    /**
     * Handler invoked when transfer of multiple file has retired after success or failure.
     */
    fun onBatchDetails(batch: BatchTransferEventDetails)
}
