/*
 * A data-free row model for the library list that can pass through a Parcel. With no fields, any
 * two instances are equal, and unparcelling simply builds a new one.
 */
package ui.collection.library

import android.os.Parcel
import android.os.Parcelable

class CollectionItemTypesModel : LibraryListItemModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionItemTypesModel> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return (other is CollectionItemTypesModel)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The int carries no meaning, but createFromParcel reads and discards exactly one int.
        // Both sides must change together, or later values in a shared parcel would be read out of
        // place.
        out.writeInt(1)
    }

    class ParcelCreator : Parcelable.Creator<CollectionItemTypesModel> {
        override fun createFromParcel(parcel: Parcel): CollectionItemTypesModel {
            parcel.readInt()
            return CollectionItemTypesModel()
        }

        override fun newArray(size: Int): Array<CollectionItemTypesModel?> {
            return Array(size) { null }
        }
    }
}
