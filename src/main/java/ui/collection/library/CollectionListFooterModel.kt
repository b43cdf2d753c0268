/*
 * A marker row with no fields, for the library list. It travels through a Parcel as one
 * placeholder int, and it equals any other instance of the same class.
 */
package ui.collection.library

import android.os.Parcel
import android.os.Parcelable

class CollectionListFooterModel : LibraryListItemModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionListFooterModel> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality is by type alone, so two footers always compare equal, whatever their identity.
     */
    override fun equals(other: Any?): Boolean {
        return (other is CollectionListFooterModel)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class ParcelCreator : Parcelable.Creator<CollectionListFooterModel> {
        override fun createFromParcel(parcel: Parcel): CollectionListFooterModel {
            // Consumes the placeholder int written by writeToParcel so the parcel position stays
            // aligned for whatever follows.
            parcel.readInt()
            return CollectionListFooterModel()
        }

        override fun newArray(size: Int): Array<CollectionListFooterModel?> {
            return Array(size) { null }
        }
    }
}
