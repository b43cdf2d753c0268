/*
 * Summarizes one batch transfer for analytics: the transfer type name, a sync type derived from
 * it, the total and failed file counts, and whether the device was connected. The secondary
 * constructor builds it from BatchTransferEventDetails and derives the sync type from the transfer
 * type's priority and visibility flag through the companion helper. It crosses component
 * boundaries as a Parcelable, so writeToParcel and CREATOR must handle the five fields in the same
 * order. Equality, hashing and toString compare and print all five fields by value.
 */
package com.garmin.device.filetransfer.core.analytics.omt

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.devicedefs.smart.SyncType
import com.garmin.device.filetransfer.core.TransferType
import com.garmin.device.filetransfer.core.result.BatchTransferEventDetails
import com.google.gson.annotations.SerializedName

/**
 * Fields are plain strings and primitives, so a parceled or serialized copy carries enum names as
 * text; the SerializedName values become the JSON keys when Gson serializes an instance.
 */
internal class BatchTransferInfo(
    @SerializedName(value = "TransferType")
    private val transferType: String,
    @SerializedName(value = "SyncType")
    private val syncType: String,
    @SerializedName(value = "TotalFileCount")
    private val totalFileCount: Int,
    @SerializedName(value = "FailedFileCount")
    private val failedFileCount: Int,
    @SerializedName(value = "IsDeviceConnected")
    private val isDeviceConnected: Boolean
) : Parcelable {

    /**
     * Counts and the connection flag are copied into vals when the object is built, so later
     * changes to details do not show up here.
     */
    constructor(details: BatchTransferEventDetails) : this(
        details.transferType.name,
        resolveSyncTypeFrom(details.transferType),
        details.totalFiles,
        details.countFailedFiles(),
        details.isConnected
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(transferType)
            writeString(syncType)
            writeInt(totalFileCount)
            writeInt(failedFileCount)
            // Parcel gets the boolean as an int, 1 for true and 0 for false, and CREATOR reads any
            // non-zero int as true.
            writeInt(if (isDeviceConnected) 1 else 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatchTransferInfo) return false

        if (transferType != other.transferType) return false
        if (syncType != other.syncType) return false
        if (totalFileCount != other.totalFileCount) return false
        if (failedFileCount != other.failedFileCount) return false
        if (isDeviceConnected != other.isDeviceConnected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = transferType.hashCode()
        result = 31 * result + syncType.hashCode()
        result = 31 * result + totalFileCount.hashCode()
        result = 31 * result + failedFileCount.hashCode()
        result = 31 * result + if (isDeviceConnected) 1 else 0
        return result
    }

    override fun toString(): String {
        return "BatchTransferInfo(" +
            "transferType=$transferType, " +
            "syncType=$syncType, " +
            "totalFileCount=$totalFileCount, " +
            "failedFileCount=$failedFileCount, " +
            "isDeviceConnected=$isDeviceConnected)"
    }

    companion object {

        // Priorities below 20 are silent; from 30 up, transfers recommending visibility are user visible.
        private fun resolveSyncTypeFrom(transferType: TransferType): String {
            // The branches are checked in order, so priority 10 is SILENT whatever the flag.
            // Priority 25 with recommendUserVisibility set gives AUTOMATIC, and so does priority
            // 40 without it.
            return when {
                transferType.priority < 20 -> SyncType.SILENT.syncType
                transferType.recommendUserVisibility &&
                    transferType.priority >= 30 ->
                    SyncType.USER_VISIBLE.syncType
                else -> SyncType.AUTOMATIC.syncType
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<BatchTransferInfo> =
            object : Parcelable.Creator<BatchTransferInfo> {

                override fun createFromParcel(parcel: Parcel): BatchTransferInfo {
                    return parcel.run {
                        // Reads in the same order writeToParcel writes. The !! on both strings
                        // throws if a null string comes back; writeToParcel writes both from
                        // non-null fields.
                        BatchTransferInfo(
                            transferType = readString()!!,
                            syncType = readString()!!,
                            totalFileCount = readInt(),
                            failedFileCount = readInt(),
                            isDeviceConnected = (readInt() != 0)
                        )
                    }
                }

                override fun newArray(size: Int): Array<BatchTransferInfo?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
