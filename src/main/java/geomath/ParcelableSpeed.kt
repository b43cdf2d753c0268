/*
 * Parcelable wrapper around one Double whose @Poko-generated equals, hashCode and toString use
 * value. It is written as one double, and the private creator reads the same double back.
 */
package geomath

import android.os.Parcel
import android.os.Parcelable
import dev.drewhamilton.poko.Poko

@Poko
class ParcelableSpeed(
    val value: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableSpeed> = ParcelableSpeedCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(value)
    }

    private class ParcelableSpeedCreator : Parcelable.Creator<ParcelableSpeed> {
        override fun createFromParcel(parcel: Parcel): ParcelableSpeed {
            return ParcelableSpeed(
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<ParcelableSpeed?> {
            return arrayOfNulls(size)
        }
    }
}
