/*
 * Defines two parcelable navigation destinations: a fixed geographic position with an optional
 * name, and a library item identified by UUID with navigation type, name, optional center point
 * and scale, and object type. Each variant writes its fields to a Parcel in a fixed order, and its
 * CREATOR must read them back in exactly that order, so the two sides have to change together.
 * Equality and hash codes compare every field by value, so two separately built items with the
 * same fields are treated as equal.
 */
package ui.navigationv2.model

import android.os.Parcel
import android.os.Parcelable
import com.garmin.explore.devicedefs.smart.NavigationType
import com.garmin.explore.library.datastore.CollectionObjectReference
import geomath.ParcelableGeoPoint2d
import java.util.UUID

// A destination that navigation can be started to.
sealed class NavigationItem : Parcelable {
    class FixedPosition(val parcelablePosition: ParcelableGeoPoint2d, val destinationName: String? = null) : NavigationItem() {

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FixedPosition) return false

            if (parcelablePosition != other.parcelablePosition) return false
            if (destinationName != other.destinationName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = parcelablePosition.hashCode()
            result = 31 * result + (destinationName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "FixedPosition(parcelablePosition=$parcelablePosition, destinationName=$destinationName)"
        }

        /**
         * The position writes its own fields first, then the name string, which may be null.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            parcelablePosition.writeToParcel(out, flags)
            out.writeString(destinationName)
        }

        companion object CREATOR : Parcelable.Creator<FixedPosition> {
            /**
             * Reads in the same order as writeToParcel, using the position's own creator before
             * reading the name; a name written as null reads back as null.
             */
            override fun createFromParcel(parcel: Parcel): FixedPosition = FixedPosition(
                ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<FixedPosition?> = arrayOfNulls(size)
        }
    }

    class LibraryItem(val itemUuid: UUID,
                      val type: NavigationType,
                      val itemName: String,
                      val centerPoint: ParcelableGeoPoint2d?,
                      val scale: Float?,
                      val itemType: CollectionObjectReference.Type) : NavigationItem() {

        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LibraryItem) return false

            if (itemUuid != other.itemUuid) return false
            if (type != other.type) return false
            if (itemName != other.itemName) return false
            if (centerPoint != other.centerPoint) return false
            if (scale != other.scale) return false
            if (itemType != other.itemType) return false

            return true
        }

        override fun hashCode(): Int {
            var result = itemUuid.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + itemName.hashCode()
            result = 31 * result + (centerPoint?.hashCode() ?: 0)
            result = 31 * result + (scale?.hashCode() ?: 0)
            result = 31 * result + itemType.hashCode()
            return result
        }

        override fun toString(): String {
            return "LibraryItem(itemUuid=$itemUuid, type=$type, itemName=$itemName, centerPoint=$centerPoint, scale=$scale, itemType=$itemType)"
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // The UUID is stored as a Serializable and cast back to UUID when read.
            out.writeSerializable(itemUuid)
            // Both enums are stored by constant name and restored with valueOf, which throws
            // IllegalArgumentException if the stored name is no longer a constant of that enum.
            out.writeString(type.name)
            out.writeString(itemName)
            // Nullable values are preceded by a presence flag (0 = null, 1 = present)
            if (centerPoint == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                centerPoint.writeToParcel(out, flags)
            }
            if (scale == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeFloat(scale)
            }
            out.writeString(this.itemType.name)
        }

        companion object CREATOR : Parcelable.Creator<LibraryItem> {
            /**
             * Each readInt here consumes a presence flag just before its value. For example, with
             * a center point present and scale null, the reads are 1, then the point, then 0 and
             * no float, then the item type name. The !! calls throw if a required string reads as
             * null.
             */
            override fun createFromParcel(parcel: Parcel): LibraryItem = LibraryItem(
                parcel.readSerializable() as UUID,
                NavigationType.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                CollectionObjectReference.Type.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<LibraryItem?> = arrayOfNulls(size)
        }
    }
}
