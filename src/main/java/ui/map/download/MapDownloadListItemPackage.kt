/*
 * Describes one downloadable package row and lets it be passed in a Parcel. writeToParcel and
 * createFromParcel handle the fields in the same fixed order. The state is stored by its enum name
 * and the two flags as 1 or 0, so changing one method means changing the other. diffFlags reports
 * which of the displayed fields changed between two rows.
 */
package ui.map.download

import android.os.Parcel
import android.os.Parcelable

data class MapDownloadListItemPackage(val id: String,
                                      val name: String,
                                      val size: Long,
                                      val itemState: MapDownloadItemState,
                                      val progress: DownloadProgress,
                                      val showDownloadIcon: Boolean,
                                      val isBasePackage: Boolean) : MapDownloadListItem, Parcelable {
    override fun describeContents() = 0

    // Bit mask of the fields that differ from [other]
    fun diffFlags(other: MapDownloadListItemPackage): Int {
        // Each differing field ORs in its value. For example, if only name and progress differ,
        // the result is 1 or 10 = 11. The id, size and isBasePackage fields are not compared.
        return (if (name != other.name) 1 else 0) or
                (if (itemState != other.itemState) 22 else 0) or
                (if (progress != other.progress) 10 else 0) or
                (if (showDownloadIcon != other.showDownloadIcon) 32 else 0)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.name)
        out.writeLong(this.size)
        out.writeString(this.itemState.name)
        this.progress.writeToParcel(out, flags)
        out.writeInt(if (this.showDownloadIcon) 1 else 0)
        out.writeInt(if (this.isBasePackage) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MapDownloadListItemPackage> {
        /**
         * readString()!! throws if a string comes back null, and valueOf throws for any name that
         * is not a MapDownloadItemState constant.
         */
        override fun createFromParcel(input: Parcel) = MapDownloadListItemPackage(
                input.readString()!!,
                input.readString()!!,
                input.readLong(),
                MapDownloadItemState.valueOf(input.readString()!!),
                DownloadProgress.CREATOR.createFromParcel(input),
                input.readInt() != 0,
                input.readInt() != 0)

        override fun newArray(size: Int) = arrayOfNulls<MapDownloadListItemPackage?>(size)
    }
}
