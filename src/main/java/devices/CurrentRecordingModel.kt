/*
 * Carries a device unit id with an optional sport and sub-sport across Android parcels. The id is
 * written first, then each nullable Int as a presence flag followed by its value, and the nested
 * creator reads them back in that same order.
 */
package devices

import android.os.Parcel
import android.os.Parcelable

data class CurrentRecordingModel(
    val deviceUnitId: ParcelableUnitId,
    val sport: Int?,
    val subSport: Int?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        deviceUnitId.writeToParcel(out, flags)

        // Null is written as a single 0 flag. For example, sport=5 writes 1 then 5, while a null
        // sport writes just 0, so the reader must check the flag before reading a value.
        if (sport != null) {
            out.writeInt(1)
            out.writeInt(sport ?: 0)
        } else {
            out.writeInt(0)
        }
        if (subSport != null) {
            out.writeInt(1)
            out.writeInt(subSport ?: 0)
        } else {
            out.writeInt(0)
        }
    }

    private class CurrentRecordingModelCreator : Parcelable.Creator<CurrentRecordingModel> {

        override fun createFromParcel(parcel: Parcel): CurrentRecordingModel {
            // Kotlin evaluates these arguments left to right, which matches the write order: the
            // id, then the sport flag and value, then the subSport flag and value.
            return CurrentRecordingModel(
                ParcelableUnitId.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<CurrentRecordingModel?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CurrentRecordingModel> = CurrentRecordingModelCreator()
    }
}
