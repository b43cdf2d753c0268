/*
 * Carries a map position with a zoom level through an Android Parcel as three doubles, in the
 * order latitude, longitude, zoom.
 */
package ui.map.download

import android.os.Parcel
import android.os.Parcelable

/**
 * Because zoom is a var declared in the constructor, it can change after creation and still takes
 * part in equals and hashCode.
 */
data class MapCenterWithZoom(val latitude: Double, val longitude: Double, var zoom: Double) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeDouble(zoom)
    }

    companion object {
        @JvmField
		val CREATOR: Parcelable.Creator<MapCenterWithZoom> = ZoomCreator()
    }

    class ZoomCreator : Parcelable.Creator<MapCenterWithZoom> {
        /**
         * Reads the doubles in the same order as writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): MapCenterWithZoom {
            return MapCenterWithZoom(parcel.readDouble(), parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<MapCenterWithZoom?> {
            return arrayOfNulls(size)
        }
    }
}
