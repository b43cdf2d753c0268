/*
 * Collects completed per-file transfer details during a batch and, when the batch ends, writes one
 * summary report to the logger and passes it to the BatchDeviceListener. recordDetails adds to
 * pendingDetails, the STARTED event stores the transfer type, and INTERRUPTED, FAILURE or SUCCESS
 * takes and clears both before building the report. REJECTED and NO_ITEMS throw away collected
 * state, and only high-priority rejects are reported. Both pieces of state are guarded by one
 * lock, so recording and status changes may come from different threads.
 */
package com.garmin.device.filetransfer.core.result

import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.agent.AgentResultStatus
import com.garmin.device.filetransfer.core.data.TransferDirection
import com.garmin.device.filetransfer.core.util.asFitTypeDescription
import com.garmin.device.filetransfer.core.util.deviceKey
import com.garmin.device.filetransfer.core.util.isArchivedByDevice
import com.garmin.device.filetransfer.core.util.logWarning
import app.transfer.events.BatchDeviceListener
import app.transfer.events.FileTransferDetails
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class SyncResultLogger(
    private val config: CoreTransferConfiguration,
    private val saver: BatchDeviceListener
) {
    /**
     * Guards pendingDetails and transferType, which recordDetails, onStatusChange and reset all
     * touch.
     */
    private val lock = Object()

    private val pendingDetails = mutableListOf<FileTransferDetails>()
    /**
     * Non-null only between a STARTED event and the next reset; a terminal event that finds it
     * null produces no report at all.
     */
    private var transferType: TransferType? = null

    /**
     * Builds one line per file as "direction: type(compressed)/totalB: STATE - error - path"; for
     * example, a compressed size of 512 and a total of 2048 give "(512)/2048B".
     */
    fun formatSummary(details: FileTransferDetails): String {
        val sb: StringBuilder = StringBuilder()
        sb.append(details.metadata.direction.shortName + ": ")
        sb.append(details.metadata.dataType.asFitTypeDescription)
        if (details.compressedTransferSize != null) {
            sb.append("(" + details.compressedTransferSize + ")")
        }
        sb.append("/" + details.metadata.mutableTotalSize + "B")

        val agentResult = details.agentResult
        // A missing status, or one that will retry, gets no state label at all.
        agentResult?.status?.let { status ->
            if (!status.willRetry) {
                if (details.metadata.direction == TransferDirection.DEVICE_TO_PHONE) {
                    if (details.metadata.dataType != "GDXml") {
                        // Device-to-phone files count as ARCHIVED when any upload destination has
                        // at least one requested flag; GDXml files are always CACHED.
                        if (config.uploadDestinations.any { it.storage.requestedFlags.isNotEmpty() }) {
                            sb.append(": ARCHIVED")
                        } else {
                            sb.append(": CACHED")
                        }
                    } else {
                        sb.append(": CACHED")
                    }
                } else {
                    sb.append(": ACKED")
                }
            }
        }
        // A null agentResult also counts as not SUCCESS, but it adds nothing because there is no
        // message.
        if (details.agentResult?.status != AgentResultStatus.SUCCESS) {
            if (details.agentResult?.exception?.message != null) {
                sb.append(" - " + details.agentResult?.exception?.message);
            }
        }
        sb.append(" - " + details.metadata.getPathOnDevice());
        return sb.toString()
    }

    /**
     * Keeps only complete events the device has not archived itself; duplicates are not filtered,
     * so a file reported twice is listed twice.
     */
    fun recordDetails(details: FileTransferDetails) {
        if (!details.event.isComplete) return

        if (details.isArchivedByDevice) return

        synchronized(lock) {
            pendingDetails.add(details)
        }
    }

    fun onStatusChange(status: BatchTransferEventDetails) {
        when (status.event) {
            BatchTransferEvent.REJECTED,
            BatchTransferEvent.NO_ITEMS -> {
                // Clears any half-collected batch, so that a later terminal event does not report
                // it.
                reset()
                // Only output SYNC REJECT for rejected transfers with a priority of 30 or more
                if (
                    (status.event == BatchTransferEvent.REJECTED) &&
                    (status.transferType.priority >= 30)
                ) {
                    val sb = StringBuilder()
                    sb.appendLine("******************** SYNC REJECT: ${status.transferType} ********************")
                    sb.appendLine("IsConnected=${status.isConnected}")
                    sb.appendLine("Overall Reason=${status.details?.message}")
                    sb.appendLine("*****************************************************")
                    val message = sb.toString()

                    logger.info(message)

                    // Only rejects that are logged reach the saver; NO_ITEMS and low-priority
                    // rejects are silent.
                    saver.onBatchEvent(status.device, message, status.event)
                }
            }
            BatchTransferEvent.STARTED -> {
                synchronized(lock) {
                    // recordDetails does not check this value, so details recorded before STARTED
                    // still go into the next report.
                    transferType = status.transferType
                }
                saver.onBatchStarted(status.device)
            }
            BatchTransferEvent.INTERRUPTED,
            BatchTransferEvent.FAILURE,
            BatchTransferEvent.SUCCESS -> {
                val collectedDetails = ArrayList<FileTransferDetails>()
                var type: TransferType? = null
                // Taking the snapshot and clearing it under one lock puts each detail recorded at
                // the same time into exactly one report, this one or the next.
                synchronized(lock) {
                    type = transferType

                    collectedDetails.addAll(pendingDetails)

                    // reset takes the same lock again, which is allowed because JVM monitors are
                    // reentrant.
                    reset()
                }

                if (type != null) {
                    var sb = StringBuilder()
                    sb.appendLine("******************** SYNC STARTED: ${type} *******************")
                    sb.appendLine("******************** SYNC RESULT: ${status.transferType}: ${status.device.deviceKey} " + "********************")
                    sb.appendLine("Overall Sync Status=${status.event}")
                    status.details?.let {
                        sb.appendLine("Overall Reason=${it.message}")
                    }

                    sb.appendLine("IsConnected=${status.isConnected}")

                    // Writes a line only for a destination with a non-empty name and a non-empty
                    // key for this device.
                    config.uploadDestinations.forEach { handler ->
                        val handlerName = handler.name
                        val handlerKey = handler.getDeviceKey(status.device)
                        if (handlerName.isNotEmpty() && !handlerKey.isNullOrEmpty()) {
                            sb.appendLine("$handlerName=${handlerKey}")
                        }
                    }

                    sb.appendLine("Total Files=${status.totalFiles}: VisibleFailures=${status.countFailedFiles()}")

                    // Failures without metadata are not tied to any file and are printed as
                    // GENERAL lines.
                    val generalFailures = status.failedFiles.filter { it.metadata == null }
                    generalFailures.forEach { f ->
                        sb.appendLine("GENERAL=${f.result.message}")
                    }

                    collectedDetails.forEach { f ->
                        val summary = formatSummary(f)
                        // Checked before appending: with sb at 3950 characters and an 80-character
                        // summary, 4030 > 4000, so the text so far is logged and a new chunk
                        // starts with a CONTINUED header. A single summary longer than 4000 still
                        // goes into one chunk.
                        if (sb.length + summary.length > 4000) {
                            val value = sb.toString()
                            logger.logWarning(
                                value,
                                { status.event != BatchTransferEvent.SUCCESS },
                                false
                            )
                            val newSb = StringBuilder()
                            newSb.appendLine("******************** SYNC CONTINUED: ${status.transferType} " + "*******************")
                            sb = newSb
                        }

                        sb.appendLine(summary)
                    }

                    sb.appendLine("*****************************************************")
                    val value = sb.toString()
                    logger.logWarning(
                        value,
                        { status.event != BatchTransferEvent.SUCCESS },
                        false
                    )

                    // The saver gets only the last chunk; earlier chunks went only to the logger.
                    saver.onBatchEvent(status.device, value, status.event)
                }
            }
        }
    }

    fun reset() {
        synchronized(lock) {
            transferType = null
            pendingDetails.clear()
        }
    }

    companion object {
        /**
         * One logger shared by every instance.
         */
        val logger: Logger = LoggerFactory.getLogger("CFT#SyncResult")
    }
}
