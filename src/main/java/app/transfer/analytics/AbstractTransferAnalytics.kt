package app.transfer.analytics

import com.garmin.device.filetransfer.core.result.BatchProgress
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import app.transfer.events.BatchTransferListener
import app.transfer.events.FileTransfer
import app.transfer.events.FileTransferListener
import app.transfer.events.FileTransferProgress
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class AbstractTransferAnalytics(private val enableAdHocAnalytics: Boolean) : FileTransferListener,
    BatchTransferListener {

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger("CFT#AnalyticsSender")
    }

    /**
     * Called only for completed transfers that pass the ad hoc filter.
     */
    abstract fun sendFileEvent(details: FileTransfer)

    abstract fun sendBatchEvent(status: BatchTransferEventDetails)

    override fun onDetails(details: FileTransfer) {
        // Only completed transfers are sent. Ad hoc transfers are sent only when
        // enableAdHocAnalytics is true.
        if (details.event.isComplete && (enableAdHocAnalytics || !details.metadata.hasAdHocLatency())) {
            sendFileEvent(details)
        }
    }

    override fun onProgress(progress: FileTransferProgress) {
        // no analytics for progress updates
    }

    override fun onBatchProgress(progress: BatchProgress) {
        // no analytics for progress updates
    }

    override fun onBatchDetails(status: BatchTransferEventDetails) {
        // NO_ITEMS is skipped only when it has no details. NO_ITEMS with details is still sent
        // unless it is a legacy sync.
        if (status.event == BatchTransferEvent.NO_ITEMS && status.details == null) {
            return  // Don't log analytics for empty syncs
        } else if (!status.isLegacySync) { // Don't log any legacy sync analytics
            sendBatchEvent(status)
        }
    }
}
