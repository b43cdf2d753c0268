/*
 * Queues per-file transfer analytics under each device's connection id and sends them as
 * size-bounded OMT events when a batch ends. sendFileEvent drops skipped and device-archived files
 * and appends the rest, each paired with a FileTransferInfo. sendBatchEvent flushes that queue
 * first and then may send the batch event. The map's own lock guards both the queueing and the
 * swap in flushPendingEvents.
 */
package app.filetransfer.analytics

import analytics4.Analytics
import app.transfer.analytics.AbstractTransferAnalytics
import app.transfer.events.FileTransferDetails
import com.garmin.device.filetransfer.core.CoreTransferFailure
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.analytics.omt.FileTransferInfo
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.util.isArchivedByDevice
import gfdi.messaging.DeviceInfo
import java.util.concurrent.ConcurrentHashMap

open class FileTransferAnalytics @JvmOverloads constructor(
    enableAdHocAnalytics: Boolean = false
) : AbstractTransferAnalytics(enableAdHocAnalytics) {

    /**
     * A connection without an entry has its file events dropped; flushPendingEvents is what puts
     * an empty list in place.
     */
    val pendingEventsByConnection = ConcurrentHashMap<String, ArrayList<Pair<FileTransferDetails, FileTransferInfo>>>()

    override fun sendBatchEvent(status: BatchTransferEventDetails) {
        val count = flushPendingEvents(status.device)

        // A complete batch with nothing flushed is reported only when the event is NO_ITEMS.
        if (status.event.isComplete && (count > 0 || status.event == BatchTransferEvent.NO_ITEMS)) {
            try {
                sendEvent(TransferEventBuilder.BatchEventBuilder().populateBatchEvent(status))
            } catch (e: Exception) {
                // Failures to send the batch event are ignored
            }
        }
    }

    override fun sendFileEvent(
        details: FileTransferDetails
    ) {
        val result = details.agentResult
        if (result?.status == AgentResultStatus.FILE_TYPE_BLOCKING_FAILURE && details.details?.failure == CoreTransferFailure.SKIPPED) return
        if (details.isArchivedByDevice) return

        synchronized(pendingEventsByConnection) {
            pendingEventsByConnection[details.device.connectionId]?.let { events ->
                // Replace an earlier interrupted attempt of the same file
                events.firstOrNull {
                    (it.first.metadata.id == details.metadata.id && it.first.details?.failure == CoreTransferFailure.APP_INTERRUPTED)
                }?.let { events.remove(it) }
                // Only the first interrupted entry with this file id is removed, so a retried file
                // is reported once.
                events.add(Pair(details, FileTransferInfo.fromEventDetails(details)))
            }
        }
    }

    @Synchronized
    fun flushPendingEvents(device: DeviceInfo): Int {
        synchronized(pendingEventsByConnection) {
            // The swap happens under the same lock that sendFileEvent holds, so each queued event
            // lands in exactly one list; with no previous list the method returns 0.
            pendingEventsByConnection.put(device.connectionId, ArrayList())
        }?.let { events ->
            val fileEvents = events.map { it.second }
            val chunk = ArrayList<FileTransferInfo>()
            var index = 0
            // Send the file events in chunks whose estimated size stays below the limit
            while (index < fileEvents.size) {
                var eventSize = BASE_EVENT_SIZE
                do {
                    val info = fileEvents[index++]
                    eventSize += FILE_EVENT_OVERHEAD
                    eventSize += info.estimateSize()
                    chunk.add(info)
                } while (index < fileEvents.size && eventSize < MAX_EVENT_SIZE)
                try {
                    sendEvent(
                        TransferEventBuilder.FileEventBuilder()
                            .populateFileEvent(device, chunk)
                    )
                } catch (e: Exception) {
                    // Failures to send a file event chunk are ignored
                }
                chunk.clear()
            }
            // The count includes entries whose chunk failed to send.
            return events.size
        }

        return 0
    }

    open fun sendEvent(builder: TransferEventBuilder) {
        // When buildDefault yields null (no analytics host), nothing is dispatched.
        val event = builder.buildDefault() ?: return
        Analytics.createEventLogger("OMT").logEvent(event, true)
    }

    companion object {
        private const val BASE_EVENT_SIZE = 500
        private const val FILE_EVENT_OVERHEAD = 300
        private const val MAX_EVENT_SIZE = 30000
    }
}
