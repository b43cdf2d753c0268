/*
 * Carries a single Double as a Parcelable, and @Poko derives equals, hashCode and toString from
 * value. writeToParcel and the private creator move it as one double.
 */
package geomath

import android.os.Parcel
import android.os.Parcelable
import dev.drewhamilton.poko.Poko

@Poko
class ParcelableLength(
    val value: Double
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableLength> = ParcelableLengthCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(value)
    }

    private class ParcelableLengthCreator : Parcelable.Creator<ParcelableLength> {
        override fun createFromParcel(parcel: Parcel): ParcelableLength {
            return ParcelableLength(
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<ParcelableLength?> {
            return arrayOfNulls(size)
        }
    }
}
