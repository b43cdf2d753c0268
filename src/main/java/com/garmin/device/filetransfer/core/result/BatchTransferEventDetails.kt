/*
 * Describes how a batch transfer for one device ended, with its failed files and counts, plus a
 * mutable Builder that works out the event from the failures. Callers create a Builder, can run
 * applyConfiguration so the configuration may reshape a completed result, and then build. Failure
 * changes go through updateFailures, which picks the event and details from the failure list and
 * stores that list. equals and hashCode compare all eight properties.
 */
package com.garmin.device.filetransfer.core.result

import com.garmin.device.filetransfer.core.CoreTransferConfiguration
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.deviceKey
import app.transfer.events.FailedFile
import gfdi.messaging.DeviceInfo
import org.slf4j.Logger

class BatchTransferEventDetails(
    val device: DeviceInfo,
    val transferType: TransferType,
    val event: BatchTransferEvent,
    val details: CoreTransferException? = null, // when not success
    val failedFiles: List<FailedFile> = listOf(),
    val totalFiles: Int = 0,
    val isConnected: Boolean = true,
    val isLegacySync: Boolean = false,
) {
    /**
     * Counts only fatal failures that carry metadata, so it can be lower than the failed= figure
     * that toString prints from failedFiles.size.
     */
    fun countFailedFiles() = failedFiles.count { it.isFatal && it.metadata != null }

    override fun toString(): String = buildString {
        if (!isLegacySync) {
            append("BatchTransfer(")
        } else {
            append("LegacyBatchTransfer(")
        }
        append(device.deviceKey)
        append(", $event")
        append(", $transferType")
        if (!isConnected) {
            append(", DISCONNECTED")
        }
        // Totals are printed only for events that end a batch.
        if (event.isComplete) {
            append(", total=$totalFiles, failed=${failedFiles.size}")
        }
        details?.let {
            append(", $it")
        }
        append(")")
    }

    /**
     * Mutable holder whose event, details and failedFiles change as failures are filtered; event
     * starts as SUCCESS.
     */
    class Builder(
        val device: DeviceInfo,
        val transferType: TransferType,
        var event: BatchTransferEvent = BatchTransferEvent.SUCCESS,
        var details: CoreTransferException? = null, // when not success
        var failedFiles: List<FailedFile> = listOf(),
        val totalFiles: Int = 0,
        val isConnected: Boolean = true,
    ) {
        companion object Creator {
            fun create(
                type: TransferType,
                device: DeviceInfo,
                totalFiles: Int,
                isConnected: Boolean,
            ): Builder = Builder(device, type, totalFiles = totalFiles, isConnected = isConnected)
        }

        fun applyConfiguration(
            configuration: CoreTransferConfiguration,
            logger: Logger,
        ): Builder {
            // Only completed events are passed to the configuration, which receives this builder
            // and can change it. Its exceptions are logged rather than thrown, so the builder is
            // returned either way.
            if (event.isComplete) {
                try {
                    configuration.configureResult(this)
                } catch (e: Exception) {
                    logger.error("Failed filterBatchResult", e)
                }
            }
            return this
        }

        fun filterNonFatalFailures() {
            // Keeps failures that are fatal or destination timeouts, plus the interrupting ones
            // that filterFailures always keeps.
            filterFailures { it.isFatal || it.isDestinationTimeout }
        }

        fun filterFailures(predicate: (FailedFile) -> Boolean) {
            // Keep interrupting failures regardless of predicate
            updateFailures(failedFiles.filter { predicate.invoke(it) || it.result.failure.isInterrupting() })
        }

        fun updateFailures(failures: List<FailedFile>) = apply {
            // The first interrupting failure that is not final makes the event INTERRUPTED.
            // Otherwise the fatal failures, one per distinct failure value, are ordered by
            // category ordinal, and the first one makes the event FAILURE. With neither, the event
            // is SUCCESS with no details. The elvis chain works because each let block returns
            // Unit, not null. Example: fatal failures with category ordinals 2 and then 0 give
            // FAILURE with the second file's result.
            failures.firstOrNull { it.result.failure.isInterrupting() && !it.isFinal }?.let {
                event = BatchTransferEvent.INTERRUPTED
                details = it.result
            }
                ?: failures
                    .filter { it.isFatal }
                    .distinctBy { it.result.failure }
                    .sortedWith(FailureOrderComparator())
                    .firstOrNull()
                    ?.let {
                        event = BatchTransferEvent.FAILURE
                        details = it.result
                    }
                ?: run {
                    event = BatchTransferEvent.SUCCESS
                    details = null
                }
            failedFiles = failures
        }

        /**
         * isLegacySync is not passed here, so built objects keep its default of false.
         */
        fun build(): BatchTransferEventDetails =
            BatchTransferEventDetails(
                device,
                transferType,
                event,
                details,
                failedFiles,
                totalFiles,
                isConnected,
            )

        /**
         * Lower category ordinals sort first, so they win the FAILURE choice.
         */
        private class FailureOrderComparator : Comparator<FailedFile> {
            override fun compare(o1: FailedFile, o2: FailedFile): Int {
                return compareValues(o1.result.failure.category.ordinal, o2.result.failure.category.ordinal)
            }
        }
    }

    /**
     * Mixes all eight properties in the same order as equals and maps booleans to 1 or 0, so equal
     * objects hash alike.
     */
    override fun hashCode(): Int {
        var result = device.hashCode()
        result = 31 * result + transferType.hashCode()
        result = 31 * result + event.hashCode()
        result = 31 * result + (details?.hashCode() ?: 0)
        result = 31 * result + failedFiles.hashCode()
        result = 31 * result + totalFiles.hashCode()
        result = 31 * result + (if (isConnected) 1 else 0)
        result = 31 * result + (if (isLegacySync) 1 else 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatchTransferEventDetails) return false

        if (device != other.device) return false
        if (transferType != other.transferType) return false
        if (event != other.event) return false
        if (details != other.details) return false
        if (failedFiles != other.failedFiles) return false
        if (totalFiles != other.totalFiles) return false
        if (isConnected != other.isConnected) return false
        if (isLegacySync != other.isLegacySync) return false

        return true
    }
}
