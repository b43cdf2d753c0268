/*
 * Describes one downloadable map package and derives byte totals and status checks from its items.
 * Null items count as zero bytes and give false for every item check. The class packs itself into
 * a Parcel field by field, and the Parcel constructor must read the fields back in the same order.
 */
package map.models

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.mapdownload.database.MapDownloadStatus
import map.MapType
import app.mapdownload.isDownloadedOrCompleted
import app.mapdownload.isInAllStatuses
import app.mapdownload.hasValidDownloadProgress
import app.mapdownload.isPaused

data class DownloadPackage(
    val packageId: String,
    val version: Int,
    val mapType: MapType,
    val name: String,
    val installedStatus: InstalledStatus,
    val items: List<DownloadItem>?
) : Parcelable {

    /**
     * Sums the bytes already downloaded, not the full sizes. For example, items with 100 and 50
     * downloaded give 150.
     */
    fun totalSize(): Long {
        return items?.map { it.downloaded }?.sum() ?: 0
    }

    fun totalDownloadSize(): Long {
        return items?.map { it.size }?.sum() ?: 0
    }

    /**
     * Null items give false, but an empty list gives true because all() over no elements is true.
     */
    fun areAllItemsDownloadedOrCompleted(): Boolean {
        return items?.all { it.status.isDownloadedOrCompleted() } ?: false
    }

    /**
     * True if any item's status passes isInAllStatuses; false for null or empty items.
     */
    fun hasItemInFirstStatusGroup(): Boolean {
        return items?.any { it.status.isInAllStatuses() } ?: false
    }

    /**
     * True if any item's status passes hasValidDownloadProgress.
     */
    fun hasItemInSecondStatusGroup(): Boolean {
        return items?.any { it.status.hasValidDownloadProgress() } ?: false
    }

    /**
     * Needs at least one paused item and no item DOWNLOADING. For example, [paused, queued] gives
     * true and [paused, downloading] gives false.
     */
    fun isDownloadable(): Boolean {
        return (items != null &&
            items.any { item ->
                item.status.isPaused()
            } &&
            !items.any {
                it.status == MapDownloadStatus.DOWNLOADING
            })
    }

    // Parcelable methods
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        MapType.valueOf(parcel.readString()!!),
        parcel.readString()!!,
        InstalledStatus.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { DownloadItem.CREATOR.createFromParcel(parcel) }
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Enums are written by name and read back with valueOf, so a name the reader does not know
     * throws.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packageId)
        out.writeInt(version)
        out.writeString(mapType.name)
        out.writeString(name)
        out.writeString(installedStatus.name)

        // A presence flag comes before the count, so null and empty lists stay distinct: empty
        // writes 1 then 0.
        if (items == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(items.size)
            for (item in items) {
                item.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Equal ids give equal values, but two different ids can share the same hash.
     */
    fun packageIdHashCode(): Int {
        return packageId.hashCode()
    }

    override fun toString(): String {
        return "$mapType-$name $version $packageId"
    }

    companion object CREATOR : Parcelable.Creator<DownloadPackage> {
        override fun createFromParcel(parcel: Parcel): DownloadPackage {
            return DownloadPackage(parcel)
        }

        override fun newArray(size: Int): Array<DownloadPackage?> {
            return arrayOfNulls(size)
        }

        /**
         * Builds a package that is not installed and is named after rawType, with an empty id,
         * version -1 and null items, so its sizes are 0 and its item checks are false.
         */
        fun fromRawType(rawType: String): DownloadPackage {
            return DownloadPackage(
                "",
                -1,
                MapType.fromRawType(rawType),
                rawType,
                InstalledStatus.NOT_INSTALLED,
                null)
        }
    }

    /**
     * UNKNOWN and NOT_INSTALLED both give false.
     */
    val isInstalledOrUpdateAvailable: Boolean
        get() = listOf(
            InstalledStatus.ALREADY_INSTALLED,
            InstalledStatus.UPDATE_AVAILABLE
        ).contains(installedStatus)

    val isAlreadyInstalled: Boolean
        get() = installedStatus == InstalledStatus.ALREADY_INSTALLED

    /**
     * Matches only ALREADY_INSTALLED, so a package with an update available counts as not
     * installed here.
     */
    val isInstalled: Boolean
        get() = isAlreadyInstalled

    val isUpdateAvailable: Boolean
        get() = installedStatus == InstalledStatus.UPDATE_AVAILABLE

    /** True while an item waits in the download queue. */
    val isQueued: Boolean
        get() = items?.any { it.status == MapDownloadStatus.QUEUED } == true

    /** True while an item is downloading, paused or downloaded but not yet installed. */
    val isInProgress: Boolean
        get() = items?.any { it.status in MapDownloadStatus.inProgressStatuses } == true

    val isPaused: Boolean
        get() = items?.any { it.status.isPaused() } == true

    /** The download group of the package's items in the download client. */
    val groupId: Int
        get() = packageIdHashCode()

    /**
     * size and totalBytes both sum the item sizes, while downloadedBytes sums the downloaded
     * bytes.
     */
    val size: Long
        get() = totalDownloadSize()

    val downloadedBytes: Long
        get() = totalSize()

    val totalBytes: Long
        get() = totalDownloadSize()
}
