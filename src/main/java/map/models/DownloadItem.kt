/*
 * Immutable record of one map package download: its source, identity, progress counters, checksum,
 * status, local file and timing. It is written to and read from an Android Parcel field by field,
 * so the write order in writeToParcel and the read order in CREATOR must stay identical.
 */
package map.models

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.mapdownload.database.MapDownloadStatus
import java.io.File
import java.util.Date

data class DownloadItem(
    val name: String,
    val itemUrl: String,
    val packageId: String,
    val packageVersion: Int,
    val fileId: String? = null,
    val size: Long = 0,
    val downloaded: Long = 0,
    val md5: String? = null,
    val status: MapDownloadStatus = MapDownloadStatus.NONE,
    val localPath: String = "",
    val dateStarted: Date? = null,
    val dateFinished: Date? = null,
    val downloadId: Int = 0
) : Parcelable {

    /**
     * True only when a non-blank path is set and a file exists there; it checks the file system on
     * every read.
     */
    val hasLocalFile: Boolean
        get() = localPath.isNotBlank() && File(localPath).exists()

    /**
     * Derived from String.hashCode, so equal package ids give equal values, but different ids can
     * collide.
     */
    val packageIdHash: Int
        get() = packageId.hashCode()

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(itemUrl)
        out.writeString(packageId)
        out.writeInt(packageVersion)
        out.writeString(fileId)
        out.writeLong(size)
        out.writeLong(downloaded)
        out.writeString(md5)
        // Status travels as its enum name and is restored with valueOf, which throws if the name
        // is unknown.
        out.writeString(status.name)
        out.writeString(localPath)
        // Dates go through Java serialization, which also writes null, matching the nullable casts
        // on read.
        out.writeSerializable(dateStarted)
        out.writeSerializable(dateFinished)
        out.writeInt(downloadId)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<DownloadItem> {
            override fun createFromParcel(parcel: Parcel): DownloadItem = DownloadItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                MapDownloadStatus.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<DownloadItem?> = arrayOfNulls(size)
        }
    }
}
