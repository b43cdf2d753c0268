/*
 * Holds the display state of one feature row, with a bitmask diff and hand-written Parcelable
 * support.
 */
package ui.devices.inreach

import android.os.Parcel
import android.os.Parcelable

data class InreachFeatureItem(
    val featureType: InreachFeatureType,
    val extraInfo: String? = null,
    val isChecked: Boolean = false,
    val isEnabled: Boolean = false
) : Parcelable {

    /**
     * Each differing property sets its own bit: type 1, extraInfo 2, isChecked 4, isEnabled 8.
     * Differing only in isChecked and isEnabled gives 4 or 8 = 12, and 0 means all four match.
     */
    fun diffFlags(other: InreachFeatureItem): Int {
        return (if (featureType == other.featureType) 0 else 1) or
                (if (extraInfo == other.extraInfo) 0 else 2) or
                (if (isChecked == other.isChecked) 0 else 4) or
                (if (isEnabled == other.isEnabled) 0 else 8)
    }

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel; the enum is stored by name,
     * and booleans as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(featureType.name)
        dest.writeString(extraInfo)
        dest.writeInt(if (isChecked) 1 else 0)
        dest.writeInt(if (isEnabled) 1 else 0)
    }

    class InreachFeatureItemCreator() : Parcelable.Creator<InreachFeatureItem> {
        override fun createFromParcel(parcel: Parcel): InreachFeatureItem {
            return InreachFeatureItem(
                InreachFeatureType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<InreachFeatureItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InreachFeatureItem> = InreachFeatureItemCreator()
    }
}
