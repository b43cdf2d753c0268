/*
 * Carries a coordinate system and an exiting flag through Android parcels. writeToParcel and
 * ParcelCreator must keep the same field order: the enum name first, then the flag as an int.
 */
package ui.china

import android.os.Parcel
import android.os.Parcelable
import geomath.GeoCoordinateSystem

data class ChinaRepositionGpxState(val coordinateSystem: GeoCoordinateSystem, val isExiting: Boolean) : Parcelable{
    class ParcelCreator : android.os.Parcelable.Creator<ChinaRepositionGpxState> {
        override fun createFromParcel(parcelIn: android.os.Parcel): ChinaRepositionGpxState {
            // The enum is restored by its name, so valueOf throws if the written name matches no
            // constant; any nonzero int reads back as true.
            val ret = ChinaRepositionGpxState(
                coordinateSystem = GeoCoordinateSystem.valueOf(parcelIn.readString()!!),
                isExiting = parcelIn.readInt() != 0,
            )
            return ret
        }
        override fun newArray(size: Int): Array<ChinaRepositionGpxState?> {
            return arrayOfNulls(size)
        }
    }
    companion object {
        @JvmField val CREATOR: android.os.Parcelable.Creator<ChinaRepositionGpxState> = ParcelCreator()
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, dest: Int) {
        out.writeString(coordinateSystem.name)
        out.writeInt(if (this.isExiting) 1 else 0)
    }
}
