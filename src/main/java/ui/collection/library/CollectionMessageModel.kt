/*
 * A field-less message row for the library list. Its parcel round trip is one int written, then
 * read and thrown away, and every instance compares equal to every other.
 */
package ui.collection.library

import android.os.Parcel
import android.os.Parcelable

class CollectionMessageModel : LibraryListItemModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionMessageModel> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return (other is CollectionMessageModel)
    }

    /**
     * Placeholder value that createFromParcel consumes without using. The write count and read
     * count must match, so change both or neither.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class ParcelCreator : Parcelable.Creator<CollectionMessageModel> {
        override fun createFromParcel(parcel: Parcel): CollectionMessageModel {
            parcel.readInt()
            return CollectionMessageModel()
        }

        override fun newArray(size: Int): Array<CollectionMessageModel?> {
            return Array(size) { null }
        }
    }
}
