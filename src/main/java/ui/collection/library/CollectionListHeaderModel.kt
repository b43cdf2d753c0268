/*
 * A field-less header row for the library list. Its parcel form is one placeholder int that is
 * written and then read back and ignored, and equality checks the class only.
 */
package ui.collection.library

import android.os.Parcel
import android.os.Parcelable

class CollectionListHeaderModel : LibraryListItemModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionListHeaderModel> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any CollectionListHeaderModel equals any other, since there is no state to compare.
     */
    override fun equals(other: Any?): Boolean {
        return (other is CollectionListHeaderModel)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class ParcelCreator : Parcelable.Creator<CollectionListHeaderModel> {
        override fun createFromParcel(parcel: Parcel): CollectionListHeaderModel {
            // Reads and drops the int from writeToParcel; skipping this read would shift every
            // later read from the same parcel.
            parcel.readInt()
            return CollectionListHeaderModel()
        }

        override fun newArray(size: Int): Array<CollectionListHeaderModel?> {
            return Array(size) { null }
        }
    }
}
