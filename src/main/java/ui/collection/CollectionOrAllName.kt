/*
 * Names either a single collection or the whole library in a parcelable form; create picks the
 * library object when the uuid is the library collection's uuid, and otherwise wraps the given
 * name.
 */
package ui.collection

import android.os.Parcel
import android.os.Parcelable
import app.library.entity.CollectionUuids
import java.util.UUID

sealed class CollectionOrAllName() : Parcelable {

    data class CollectionName(val name: String) : CollectionOrAllName() {

        override fun writeToParcel(out: Parcel, dest: Int) {
            out.writeString(name)
        }

        override fun describeContents() = 0

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<CollectionName> = CollectionNameParcelCreator()
        }

        class CollectionNameParcelCreator : Parcelable.Creator<CollectionName> {
            /**
             * readString is non-null asserted, so a parcel holding null throws on read.
             */
            override fun createFromParcel(parcel: Parcel) = CollectionName(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<CollectionName>(size)
        }

    }

    /**
     * A singleton, so it writes a placeholder int instead of data, and reading it back returns the
     * same instance.
     */
    object AllName : CollectionOrAllName() {

        @JvmField val CREATOR: Parcelable.Creator<AllName> = AllNameParcelCreator()

        override fun writeToParcel(out: Parcel, dest: Int) {
            out.writeInt(1)
        }

        override fun describeContents() = 0

        class AllNameParcelCreator : Parcelable.Creator<AllName> {
            override fun createFromParcel(parcel: Parcel): AllName {
                parcel.readInt() // consume the marker written by writeToParcel
                return AllName
            }
            override fun newArray(size: Int) = arrayOfNulls<AllName>(size)
        }

    }

    companion object {
        /**
         * For example, create(libraryCollectionUuid, anyName) returns AllName and drops the name,
         * while any other uuid keeps the name in a CollectionName.
         */
        fun create(uuid: UUID, name: String): CollectionOrAllName {
            return if (uuid == CollectionUuids.libraryCollectionUuid) {
                AllName
            } else {
                CollectionName(name)
            }
        }
    }

}
