/*
 * Holds the fields for a new collection (an optional id, a name, a description and its library
 * items) and hand-writes its Parcelable form. The write and read paths must use the same field
 * order: id, name, description, item count, then each item's own parcel payload. The item count is
 * what lets the reader know how many item payloads follow.
 */
package ui.compose.saved.collections

import android.os.Parcel
import android.os.Parcelable
import ui.compose.saved.library.LibraryItemModel
import java.util.ArrayList
import java.util.UUID

/**
 * The data structure representing a new collection.
 */
data class NewCollectionModel(
    val collectionId: UUID? = null,
    val name: String = "",
    val description: String = "",
    val items: List<LibraryItemModel> = listOf(),
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Items are written inline through each item's own writeToParcel, with no type marker, so the
     * reader must rebuild each one with LibraryItemModel.CREATOR. An empty list writes only a zero
     * count.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(this.collectionId)
        out.writeString(this.name)
        out.writeString(this.description)
        out.writeInt(items.size)
        for (item in items) {
            item.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCollectionModel> =
            object : Parcelable.Creator<NewCollectionModel> {
                override fun createFromParcel(parcel: Parcel): NewCollectionModel {
                    // The id may have been written as null, so the cast keeps it nullable. Name
                    // and description are written from non-null values, which is why the `!!`
                    // reads hold.
                    val id = parcel.readSerializable() as UUID?
                    val name = parcel.readString()!!
                    val description = parcel.readString()!!
                    // For example, a count of 2 presizes the list and runs the loop twice, taking
                    // two consecutive item payloads from the parcel.
                    val size = parcel.readInt()
                    val items = ArrayList<LibraryItemModel>(size)

                    for (i in 0 until size) {
                        LibraryItemModel.CREATOR.createFromParcel(parcel).also {
                            items.add(it)
                        }
                    }

                    return NewCollectionModel(id, name, description, items)
                }

                override fun newArray(size: Int): Array<NewCollectionModel?> =
                    arrayOfNulls(size)
            }
    }
}
