/*
 * Describes one map type row and carries it through a Parcel. The type and the state are stored by
 * enum name, and isClickable is stored as 1 or 0. Writing and reading follow the same field order,
 * and diffFlags marks which fields changed between two rows.
 */
package ui.map.download

import android.os.Parcel
import android.os.Parcelable

import map.MapType

data class MapDownloadListItemType(val type: MapType,
                                   val name: String,
                                   val size: Long,
                                   val itemState: MapDownloadItemState,
                                   val progress: DownloadProgress,
                                   val isClickable: Boolean) : MapDownloadListItem, Parcelable {
    override fun describeContents() = 0

    // Bit mask of the fields that differ from [other]
    fun diffFlags(other: MapDownloadListItemType): Int {
        // Each differing field ORs in its value. For example, if only size and isClickable differ,
        // the result is 2 or 16 = 18. The type itself is not compared.
        return (if (name != other.name) 1 else 0) or
                (if (size != other.size) 2 else 0) or
                (if (itemState != other.itemState) 22 else 0) or
                (if (progress != other.progress) 10 else 0) or
                (if (isClickable != other.isClickable) 16 else 0)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.type.name)
        out.writeString(this.name)
        out.writeLong(this.size)
        out.writeString(this.itemState.name)
        this.progress.writeToParcel(out, flags)
        out.writeInt(if (this.isClickable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MapDownloadListItemType> {
        /**
         * Both valueOf calls throw on a name missing from their enum, and a null string fails the
         * !! check.
         */
        override fun createFromParcel(input: Parcel) = MapDownloadListItemType(
                MapType.valueOf(input.readString()!!),
                input.readString()!!,
                input.readLong(),
                MapDownloadItemState.valueOf(input.readString()!!),
                DownloadProgress.CREATOR.createFromParcel(input),
                input.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<MapDownloadListItemType?>(size)
    }
}
