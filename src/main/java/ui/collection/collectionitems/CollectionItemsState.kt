/*
 * Holds the collection screen's category, mode, sort, user location and selected item UUIDs, and
 * writes them to and rebuilds them from an Android Parcel. writeToParcel and StateCreator must
 * keep the same field order: three enum names, the location, a count, then that many serialized
 * UUIDs.
 */
package ui.collection.collectionitems

import android.os.Parcel
import android.os.Parcelable
import geomath.ParcelableGeoPoint2d
import java.util.LinkedHashSet
import java.util.UUID

data class CollectionItemsState(
    val category: Category,
    val mode: Mode,
    val sort: Sort,
    val userLocation: ParcelableGeoPoint2d,
    val selected: Set<UUID>,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(category.name)
        out.writeString(mode.name)
        out.writeString(sort.name)
        userLocation.writeToParcel(out, flags)
        // The count is written first so the reader knows how many UUIDs follow.
        out.writeInt(selected.size)
        selected.forEach {
            out.writeSerializable(it)
        }
    }

    class StateCreator : Parcelable.Creator<CollectionItemsState> {
        override fun createFromParcel(parcel: Parcel): CollectionItemsState {
            // valueOf throws if the stored name no longer matches a constant, and the !! throws if
            // the string is null.
            val category = Category.valueOf(parcel.readString()!!)
            val mode = Mode.valueOf(parcel.readString()!!)
            val sort = Sort.valueOf(parcel.readString()!!)
            val userLocation = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
            val selectedSize = parcel.readInt()
            // The LinkedHashSet keeps the written order and is sized to the count read from the
            // parcel.
            val selected =
                (0 until selectedSize).map { parcel.readSerializable() as UUID }.toCollection(
                    LinkedHashSet<UUID>(selectedSize)
                )
            return CollectionItemsState(category, mode, sort, userLocation, selected)
        }

        override fun newArray(size: Int): Array<CollectionItemsState?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionItemsState> = StateCreator()
    }
}
