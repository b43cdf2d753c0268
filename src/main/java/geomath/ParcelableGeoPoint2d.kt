/*
 * A latitude, longitude and GeoCoordinateSystem that can be passed through a Parcel. writeToParcel
 * writes the two doubles and then the system's name, and the creator reads them back in that
 * order.
 */
package geomath

import android.os.Parcel
import android.os.Parcelable
import geo3.CoordinateHelpers
import java.util.Objects

class ParcelableGeoPoint2d(
    val latitude: Double,
    val longitude: Double,
    val coordinateSystem: GeoCoordinateSystem
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ParcelableGeoPoint2d) {
            return false
        }
        // Coordinates are compared through CoordinateHelpers.doubleEquals rather than ==, and the
        // systems must be the same constant.
        return CoordinateHelpers.doubleEquals(latitude, other.latitude) &&
            CoordinateHelpers.doubleEquals(longitude, other.longitude) &&
            coordinateSystem == other.coordinateSystem
    }

    override fun hashCode(): Int {
        return Objects.hash(latitude, longitude, coordinateSystem)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableGeoPoint2d> = ParcelableGeoPoint2dCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        // Stored by name; GeoCoordinateSystem.valueOf on read throws if the name has no matching
        // constant.
        out.writeString(coordinateSystem.name)
    }

    /**
     * ParcelableGeoRect reads both of its corners through this creator via CREATOR.
     */
    class ParcelableGeoPoint2dCreator : Parcelable.Creator<ParcelableGeoPoint2d> {
        override fun createFromParcel(parcel: Parcel): ParcelableGeoPoint2d {
            return ParcelableGeoPoint2d(
                latitude = parcel.readDouble(),
                longitude = parcel.readDouble(),
                coordinateSystem = GeoCoordinateSystem.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ParcelableGeoPoint2d?> {
            return arrayOfNulls(size)
        }
    }
}
