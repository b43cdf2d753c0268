/*
 * Holds one Double and makes it Parcelable, with @Poko supplying equals, hashCode and toString
 * from value. The parcel form is just that double, which the private creator reads back.
 */
package geomath

import android.os.Parcel
import android.os.Parcelable
import dev.drewhamilton.poko.Poko

@Poko
class ParcelablePlaneAngle(
    val value: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelablePlaneAngle> = ParcelablePlaneAngleCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(value)
    }

    private class ParcelablePlaneAngleCreator : Parcelable.Creator<ParcelablePlaneAngle> {
        override fun createFromParcel(parcel: Parcel): ParcelablePlaneAngle {
            return ParcelablePlaneAngle(
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<ParcelablePlaneAngle?> {
            return arrayOfNulls(size)
        }
    }
}
