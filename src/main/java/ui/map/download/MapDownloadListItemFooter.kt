/*
 * Holds a footer list item whose only state is whether it is expanded. That state travels through
 * a Parcel as an int, 1 for true and 0 for false.
 */
package ui.map.download

import android.os.Parcel
import android.os.Parcelable

data class MapDownloadListItemFooter(val isExpanded: Boolean) : MapDownloadListItem, Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (this.isExpanded) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MapDownloadListItemFooter> {
        /**
         * Any nonzero int reads back as expanded.
         */
        override fun createFromParcel(input: Parcel) = MapDownloadListItemFooter(
                input.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<MapDownloadListItemFooter?>(size)

        const val ITEM_SPAN = 8
    }
}
