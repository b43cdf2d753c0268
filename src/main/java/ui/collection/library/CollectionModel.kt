/*
 * An immutable library-list row that describes one collection: its UUID, its name and five item
 * counts. Parcelling writes the fields in constructor order, and ParcelCreator reads them back in
 * that same order. As a data class, equality and hashing cover all seven fields.
 */
package ui.collection.library

import android.os.Parcel
import android.os.Parcelable

import java.util.UUID

data class CollectionModel(
    val uuid: UUID,
    val name: String,
    val numWaypoints: Int,
    val numTracks: Int,
    val numRoutes: Int,
    val numCourses: Int,
    val numActivities: Int
): LibraryListItemModel() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollectionModel> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is a contract with createFromParcel: uuid, name, then the waypoint, track,
     * route, course and activity counts. Swapping two writes would silently swap the counts on
     * restore, for example numTracks 3 coming back as numWaypoints 3.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(uuid)
        out.writeString(name)
        out.writeInt(numWaypoints)
        out.writeInt(numTracks)
        out.writeInt(numRoutes)
        out.writeInt(numCourses)
        out.writeInt(numActivities)
    }

    class ParcelCreator : Parcelable.Creator<CollectionModel> {
        override fun createFromParcel(parcel: Parcel): CollectionModel {
            // Throws if the serializable is not a UUID, or if the name was written as null.
            // Positional arguments follow the declared field order.
            return CollectionModel(
                parcel.readSerializable() as UUID,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CollectionModel?> {
            return Array(size) { null }
        }
    }
}
