/*
 * A stateless popup-header row for the library list. It is kept separate from the plain header row
 * by class, not by a flag. Parcelling writes one unused int, and creation reads it back before
 * returning a fresh instance.
 */
package ui.collection.library

import android.os.Parcel
import android.os.Parcelable

class CollectionListHeaderPopupModel : LibraryListItemModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionListHeaderPopupModel> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The class test is the whole comparison, so a plain header row never equals this popup row.
     */
    override fun equals(other: Any?): Boolean {
        return (other is CollectionListHeaderPopupModel)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class ParcelCreator : Parcelable.Creator<CollectionListHeaderPopupModel> {
        override fun createFromParcel(parcel: Parcel): CollectionListHeaderPopupModel {
            // Must read exactly the one int written below, keeping reads aligned with
            // writeToParcel.
            parcel.readInt()
            return CollectionListHeaderPopupModel()
        }

        override fun newArray(size: Int): Array<CollectionListHeaderPopupModel?> {
            return Array(size) { null }
        }
    }
}
