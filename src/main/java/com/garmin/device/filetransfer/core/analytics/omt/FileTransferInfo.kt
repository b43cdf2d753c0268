/*
 * Records the outcome of one file transfer for analytics as a Parcelable value object with Gson
 * field names. fromEventDetails is the usual way to build one. It maps the transfer event to a
 * result type, copies sizes and durations, and builds ErrorInfo through TransferEventBuilder when
 * failure details exist. It also sanitizes the error URL and formats the time with a shared
 * SimpleDateFormat. writeToParcel and CREATOR must stay in step, because each nullable number is
 * preceded by a 0/1 presence flag. estimateSize gives a rough character count of the
 * variable-length strings through the companion's length helpers.
 */
package com.garmin.device.filetransfer.core.analytics.omt

import android.os.Parcel
import android.os.Parcelable
import app.filetransfer.analytics.TransferEventBuilder
import app.transfer.events.FileTransferDetails
import analytics2.OmtAnalyticEvent
import com.garmin.android.lib.garminmobileanalytics.OmtAnalytics
import com.garmin.android.lib.garminmobileanalytics.ResultType
import com.garmin.android.lib.garminmobileanalytics.dto.ErrorInfo
import com.garmin.device.filetransfer.core.result.FileTransferEvent
import com.garmin.device.filetransfer.core.util.errorCode
import com.garmin.device.filetransfer.core.util.errorUrl
import java.text.SimpleDateFormat
import java.util.Locale
import com.google.gson.annotations.SerializedName

/**
 * A nullable field is left null when the event details do not supply it; for example, httpCode and
 * httpUrl are null when there are no failure details.
 */
class FileTransferInfo(
    @SerializedName(value = "TransferType")
    private val transferType: String,
    @SerializedName(value = "TransferDirection")
    private val transferDirection: String,
    @SerializedName(value = "DataType")
    private val dataType: String,
    @SerializedName(value = "Result")
    private val result: String,
    @SerializedName(value = "AgentResult")
    private val agentResult: String?,
    @SerializedName(value = "ErrorInfo")
    private val errorInfo: ErrorInfo?,
    @SerializedName(value = "TransferSize")
    private val transferSize: Long?,
    @SerializedName(value = "TransferDuration")
    private val transferDuration: Int?,
    @SerializedName(value = "HttpCode")
    private val httpCode: Int?,
    @SerializedName(value = "Url")
    private val httpUrl: String?,
    @SerializedName(value = "TimeStamp")
    private var timestamp: String,
    @SerializedName(value = "CompressedSize")
    private val compressedSize: Long?,
    @SerializedName(value = "QueuedDuration")
    private val queuedDuration: Int?
) : Parcelable {

    // Sum of the lengths of the url and error strings.
    fun estimateSize(): Int {
        // Returns 0 when both httpUrl and errorInfo are null; the numeric fields add nothing to
        // the estimate.
        return stringLengthOf(httpUrl) + errorInfoLengthOf(errorInfo)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(transferType)
            writeString(transferDirection)
            writeString(dataType)
            writeString(result)
            writeString(agentResult)
            // ErrorInfo is written as a nested Parcelable, and CREATOR reads it back with this
            // class's class loader.
            writeParcelable(errorInfo, flags)
            // Presence flag: int 0 means null and no value follows, while int 1 is followed by the
            // value. Example: transferSize 2048 writes 1 then 2048L, and null writes only 0.
            if (transferSize == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(transferSize)
            }
            if (transferDuration == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(transferDuration)
            }
            if (httpCode == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(httpCode)
            }
            // Parcel.writeString encodes a null string itself, so these string fields need no
            // separate presence flag.
            writeString(httpUrl)
            writeString(timestamp)
            if (compressedSize == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(compressedSize)
            }
            if (queuedDuration == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(queuedDuration)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileTransferInfo) return false

        if (transferType != other.transferType) return false
        if (transferDirection != other.transferDirection) return false
        if (dataType != other.dataType) return false
        if (result != other.result) return false
        if (agentResult != other.agentResult) return false
        if (errorInfo != other.errorInfo) return false
        if (transferSize != other.transferSize) return false
        if (transferDuration != other.transferDuration) return false
        if (httpCode != other.httpCode) return false
        if (httpUrl != other.httpUrl) return false
        if (timestamp != other.timestamp) return false
        if (compressedSize != other.compressedSize) return false
        if (queuedDuration != other.queuedDuration) return false

        return true
    }

    override fun hashCode(): Int {
        var result1 = transferType.hashCode()
        result1 = 31 * result1 + transferDirection.hashCode()
        result1 = 31 * result1 + dataType.hashCode()
        result1 = 31 * result1 + result.hashCode()
        // A null field adds 0, which stays consistent with equals, where != compares nullable
        // fields null-safely.
        result1 = 31 * result1 + (agentResult?.hashCode() ?: 0)
        result1 = 31 * result1 + (errorInfo?.hashCode() ?: 0)
        result1 = 31 * result1 + (transferSize?.hashCode() ?: 0)
        result1 = 31 * result1 + (transferDuration?.hashCode() ?: 0)
        result1 = 31 * result1 + (httpCode?.hashCode() ?: 0)
        result1 = 31 * result1 + (httpUrl?.hashCode() ?: 0)
        result1 = 31 * result1 + timestamp.hashCode()
        result1 = 31 * result1 + (compressedSize?.hashCode() ?: 0)
        result1 = 31 * result1 + (queuedDuration?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        return "FileTransferInfo(" +
            "transferType=$transferType, " +
            "transferDirection=$transferDirection, " +
            "dataType=$dataType, " +
            "result=$result, " +
            "agentResult=$agentResult, " +
            "errorInfo=$errorInfo, " +
            "transferSize=$transferSize, " +
            "transferDuration=$transferDuration, " +
            "httpCode=$httpCode, " +
            "httpUrl=$httpUrl, " +
            "timestamp=$timestamp, " +
            "compressedSize=$compressedSize, " +
            "queuedDuration=$queuedDuration)"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FileTransferInfo> {
            // Each if (readInt() == 0) reads the presence flag before any optional value.
            // Reordering a field on either side shifts every later read and corrupts the rest of
            // the object.
            override fun createFromParcel(parcel: Parcel): FileTransferInfo {
                return parcel.run {
                    FileTransferInfo(
                        transferType = readString()!!,
                        transferDirection = readString()!!,
                        dataType = readString()!!,
                        result = readString()!!,
                        agentResult = readString(),
                        errorInfo = readParcelable(FileTransferInfo::class.java.classLoader),
                        transferSize = if (readInt() == 0) null else readLong(),
                        transferDuration = if (readInt() == 0) null else readInt(),
                        httpCode = if (readInt() == 0) null else readInt(),
                        httpUrl = readString(),
                        timestamp = readString()!!,
                        compressedSize = if (readInt() == 0) null else readLong(),
                        queuedDuration = if (readInt() == 0) null else readInt()
                    )
                }
            }

            override fun newArray(size: Int): Array<FileTransferInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Shared by every call to fromEventDetails. The pattern comes from
         * OmtAnalyticEvent.DATE_FORMAT with Locale.US, so the timestamp text does not vary with
         * the device locale.
         */
        private val dateTimeFormat =
            SimpleDateFormat(OmtAnalyticEvent.DATE_FORMAT, Locale.US)

        /**
         * currentTime defaults to now; passing a fixed value makes the formatted timestamp
         * reproducible.
         */
        fun fromEventDetails(
            fileTransferEventDetails: FileTransferDetails,
            currentTime: Long = System.currentTimeMillis()
        ): FileTransferInfo {
            // SKIPPED and INTERRUPTED both map to ABORT. Any other event throws
            // IllegalArgumentException, so callers must pass only these four events.
            val result = when (fileTransferEventDetails.event) {
                FileTransferEvent.SKIPPED,
                FileTransferEvent.INTERRUPTED -> ResultType.ABORT
                FileTransferEvent.FAILURE -> ResultType.FAILURE
                FileTransferEvent.SUCCESS -> ResultType.SUCCESS
                else -> throw IllegalArgumentException(
                    "Unsupported event: [${fileTransferEventDetails.event}]"
                )
            }.jsonValue
            val details = fileTransferEventDetails.details
            val fileTransferResult = fileTransferEventDetails.agentResult

            return FileTransferInfo(
                transferType = fileTransferEventDetails.transferType.name,
                transferDirection = fileTransferEventDetails.metadata.direction.name,
                dataType = fileTransferEventDetails.metadata.dataType,
                result = result,
                agentResult = fileTransferResult?.status?.name,
                transferSize = fileTransferEventDetails.transferSize,
                transferDuration = fileTransferEventDetails.transferDuration,
                errorInfo = details?.let {
                    with(TransferEventBuilder) {
                        val willRetry = fileTransferResult?.status?.willRetry
                        toErrorInfo(
                            it,
                            it.failure.cause.errorCategory(willRetry),
                            fileTransferEventDetails.metadata.id
                        )
                    }
                },
                httpCode = details?.errorCode,
                httpUrl = details?.errorUrl?.let {
                    // Non-empty URLs go through OmtAnalytics.sanitizeUrl, an empty string is kept
                    // as is, and a missing URL stays null.
                    if (it.isNotEmpty()) OmtAnalytics.sanitizeUrl(it) else it
                },
                timestamp = dateTimeFormat.format(currentTime),
                compressedSize = fileTransferEventDetails.compressedTransferSize,
                queuedDuration = fileTransferEventDetails.queuedDuration.takeIf {
                    details == null || details.failure == null || details.failure.wasQueued
                }
            )
        }

        /**
         * Adds up the string lengths in ErrorInfo, where a null errorPriority counts as 0 and a
         * null ErrorInfo gives 0.
         */
        private fun errorInfoLengthOf(errorInfo: ErrorInfo?): Int {
            if (errorInfo == null) return 0
            return errorInfo.run {
                errorGroupName.length +
                    errorType.length +
                    errorMessage.length +
                    errorType.length +
                    stringLengthOf(errorPriority)
            }
        }

        private fun stringLengthOf(string: String?): Int {
            return string?.length ?: 0
        }
    }
}
