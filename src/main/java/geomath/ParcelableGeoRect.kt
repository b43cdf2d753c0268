/*
 * Two ParcelableGeoPoint2d corners bundled as a Parcelable rectangle. Each corner is written
 * inline with its own writeToParcel and read back through ParcelableGeoPoint2d.CREATOR, top-left
 * first and bottom-right second.
 */
package geomath

import android.os.Parcel
import android.os.Parcelable
import java.util.Objects

class ParcelableGeoRect(
    val topLeft: ParcelableGeoPoint2d,
    val bottomRight: ParcelableGeoPoint2d
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ParcelableGeoRect) {
            return false
        }
        // Relies on ParcelableGeoPoint2d.equals, so corner coordinates are compared through
        // CoordinateHelpers.doubleEquals.
        return topLeft == other.topLeft && bottomRight == other.bottomRight
    }

    override fun hashCode(): Int {
        return Objects.hash(topLeft, bottomRight)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableGeoRect> = ParcelableGeoRectCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // No class name or length marker is written, so the reader must already know the next
        // bytes are two points, top-left first.
        topLeft.writeToParcel(out, flags)
        bottomRight.writeToParcel(out, flags)
    }

    class ParcelableGeoRectCreator : Parcelable.Creator<ParcelableGeoRect> {
        override fun createFromParcel(parcel: Parcel): ParcelableGeoRect {
            return ParcelableGeoRect(
                topLeft = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel),
                bottomRight = ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ParcelableGeoRect?> {
            return arrayOfNulls(size)
        }
    }
}
