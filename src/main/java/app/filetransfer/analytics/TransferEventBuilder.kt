/*
 * Builds the OMT analytics events for file transfers: one event per batch, and file events that
 * each carry several FileTransferInfo entries. A builder is populated first, which sets its unit
 * info and stores its payload under the BatchTransfer or FileTransfer attribute. build refuses to
 * run unless one of those keys is present. The companion helpers turn a CoreTransferException into
 * sanitized ErrorInfo and a DeviceInfo into UnitInfo for both builders.
 */
package app.filetransfer.analytics

import analytics4.AnalyticEvent
import analytics2.AnalyticsEnvironment
import com.garmin.analytics.omt.OmtAnalyticEventBuilder
import com.garmin.analytics.omt.OmtAnalyticEventBuilder.Companion.sanitizeErrorInfo
import com.garmin.android.library.mobileauth.analytic.AnalyticEventType
import com.garmin.android.lib.garminmobileanalytics.ErrorPriorityType
import com.garmin.android.lib.garminmobileanalytics.ResultType
import com.garmin.android.lib.garminmobileanalytics.dto.ErrorInfo
import com.garmin.android.lib.garminmobileanalytics.dto.UnitInfo
import com.garmin.device.filetransfer.core.analytics.omt.BatchTransferInfo
import com.garmin.device.filetransfer.core.analytics.omt.FileTransferInfo
import com.garmin.device.filetransfer.core.result.BatchTransferEvent
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.garmin.device.filetransfer.core.util.CoreTransferException
import com.garmin.device.filetransfer.core.util.DeviceDataTypeException
import gfdi.messaging.DeviceInfo
import java.io.PrintWriter
import java.io.StringWriter
import java.util.UUID

abstract class TransferEventBuilder(eventName: String) : OmtAnalyticEventBuilder(eventName) {

    override fun build(omtAnalyticDelegate: AnalyticsEnvironment): AnalyticEvent {
        // Calling build on a builder whose populate method was never called fails here with
        // IllegalArgumentException.
        require(getAttributes().containsKey("BatchTransfer") || getAttributes().containsKey("FileTransfer")) { "Missing transfer details" }
        setLibraryVersion("3.5.2")

        return super.build(omtAnalyticDelegate)
    }

    companion object {
        val EVENT_NAME: String = AnalyticEventType.GARMIN_DEVICE_SYNC.omtEventTypeValue

        fun toErrorInfo(exception: CoreTransferException, priority: ErrorPriorityType?, id: UUID?): ErrorInfo {
            // Only the cause's trace is recorded; without a cause the trace stays empty.
            var stackTrace = ""
            val cause = exception.cause
            if (cause != null) {
                val sw = StringWriter()
                cause.printStackTrace(PrintWriter(sw))
                stackTrace = sw.toString()
            }

            var type = exception.failure.name
            if (exception is DeviceDataTypeException) {
                // Data-type failures get their source appended, so failure name A with source B
                // gives type A_B.
                type += "_" + exception.source
            }

            // Takes the first non-null of details, message and cause message, else the type
            // string, so the message is never null.
            var msg = exception.details ?: exception.message ?: exception.cause?.message ?: type
            if (id != null) {
                // Replacing the file's id with a fixed token keeps the message for the same
                // failure identical across files.
                msg = msg.replace(id.toString(), "[fileId]")
            }

            // The group name is the numeric analytics error code; errorPriority stays null when no
            // priority is given.
            return ErrorInfo(
                    errorGroupName = exception.failure.analyticsError.code.toString(),
                    errorType = type,
                    errorMessage = msg,
                    errorStackTrace = stackTrace,
                    errorPriority = priority?.name
                ).sanitizeErrorInfo()
        }

        fun toUnitInfo(deviceInfo: DeviceInfo): UnitInfo = UnitInfo(
                unitId = deviceInfo.unitId,
                model = deviceInfo.deviceName,
                productNumber = deviceInfo.productNumber.toString(),
                softwareVersion = deviceInfo.softwareVersion.toString()
        )
    }

    class BatchEventBuilder : TransferEventBuilder(EVENT_NAME) {
        fun populateBatchEvent(batchTransferEventDetails: BatchTransferEventDetails) = apply {
            setUnitInfo(toUnitInfo(batchTransferEventDetails.device))

            // NO_ITEMS is reported as ABORT, like INTERRUPTED; any other event throws
            // IllegalArgumentException, which sendBatchEvent catches.
            setResult(when (batchTransferEventDetails.event) {
                BatchTransferEvent.SUCCESS -> ResultType.SUCCESS
                BatchTransferEvent.INTERRUPTED, BatchTransferEvent.NO_ITEMS -> ResultType.ABORT
                BatchTransferEvent.FAILURE -> ResultType.FAILURE
                else -> throw IllegalArgumentException("Unsupported event: [${batchTransferEventDetails.event}]")
            })
            getAttributes()["BatchTransfer"] = BatchTransferInfo(batchTransferEventDetails)

            val exception = batchTransferEventDetails.details
            if (exception != null) {
                // Get failed file id from details that matches exception to link to individual file events
                val fileFailure = batchTransferEventDetails.failedFiles.firstOrNull { it.result == exception }
                // The failed file whose result equals the batch exception decides the priority
                // through willRetry, which is null when no file matches; that file's id is then
                // masked in the message.
                val errorPriority = exception.failure.analyticsError.priorityFor(fileFailure?.willRetry)
                setErrorInfo(toErrorInfo(exception, errorPriority, fileFailure?.metadata?.id))
            }
        }
    }

    class FileEventBuilder : TransferEventBuilder("FileTransferEventDetails") {
        fun populateFileEvent(device: DeviceInfo, fileTransfers: Collection<FileTransferInfo>) = apply {
            setUnitInfo(toUnitInfo(device))
            // The collection is copied into an array, so the caller may clear and reuse it after
            // this returns.
            getAttributes()["FileTransfer"] = fileTransfers.toTypedArray()
        }
    }
}
