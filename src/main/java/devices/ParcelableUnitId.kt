/*
 * Wraps a Long unit id as a Parcelable that writes and reads exactly one long, so it can be
 * embedded inline in other parcels such as CurrentRecordingModel.
 */
package devices

import android.os.Parcel
import android.os.Parcelable

data class ParcelableUnitId(

    val value: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(value)
    }

    private class ParcelableUnitIdCreator : Parcelable.Creator<ParcelableUnitId> {

        override fun createFromParcel(parcel: Parcel): ParcelableUnitId {
            return ParcelableUnitId(parcel.readLong())
        }

        override fun newArray(size: Int): Array<ParcelableUnitId?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Equals the size of the single long that writeToParcel writes.
         */
        const val SIZE_BYTES = 8
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableUnitId> = ParcelableUnitIdCreator()
    }
}
