/*
 * Sends a geo point and an optional label through an Android Parcel: writeToParcel writes the
 * point and then the label, and the nested Creator, exposed as CREATOR, reads them back in that
 * order.
 */
package ui.map.select

import android.os.Parcel
import android.os.Parcelable
import geomath.ParcelableGeoPoint2d

data class SelectedPoint(val point: ParcelableGeoPoint2d, val label: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        point.writeToParcel(out, flags)
        out.writeString(label)
    }

    class Creator : Parcelable.Creator<SelectedPoint> {
        override fun createFromParcel(parcel: Parcel): SelectedPoint {
            // The point must be read before readString so that the reads follow the order in which
            // writeToParcel wrote them.
            return SelectedPoint(ParcelableGeoPoint2d.CREATOR.createFromParcel(parcel), parcel.readString())
        }

        override fun newArray(size: Int): Array<SelectedPoint?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        @Suppress("unused") // required by Parcelable spec
        val CREATOR: Parcelable.Creator<SelectedPoint> = Creator()
    }
}
