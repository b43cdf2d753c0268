/*
 * Pairs a UUID with an ItemType and makes the pair Parcelable by hand. The UUID is written as a
 * Serializable and the type as its enum name, and CREATOR reads them back in the same order.
 */
package ui.collection.collectionitems

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class UUIDAndItemType(val uuid: UUID, val itemType: ItemType) : Parcelable {
    /**
     * Zero means no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(uuid)
        dest.writeString(itemType.name)
    }


    class UUIDAndItemTypeCreator : Parcelable.Creator<UUIDAndItemType> {
        override fun createFromParcel(parcel: Parcel): UUIDAndItemType =
            UUIDAndItemType(
                uuid = parcel.readSerializable() as UUID,
                itemType = ItemType.valueOf(parcel.readString()!!),
            )

        override fun newArray(size: Int): Array<out UUIDAndItemType?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UUIDAndItemType> = UUIDAndItemTypeCreator()
    }
}
