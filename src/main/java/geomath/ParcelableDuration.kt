/*
 * Wraps one Double as a Parcelable, with @Poko generating equals, hashCode and toString from
 * value. It is written as a single double, and the private creator reads it back.
 */
package geomath

import android.os.Parcel
import android.os.Parcelable
import dev.drewhamilton.poko.Poko

@Poko
class ParcelableDuration(
    val value: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableDuration> = ParcelableDurationCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(value)
    }

    private class ParcelableDurationCreator : Parcelable.Creator<ParcelableDuration> {
        override fun createFromParcel(parcel: Parcel): ParcelableDuration {
            return ParcelableDuration(
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<ParcelableDuration?> {
            return arrayOfNulls(size)
        }
    }
}
