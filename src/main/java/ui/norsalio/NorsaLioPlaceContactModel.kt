/*
 * Holds one contact row of a place, with its shown label, raw value and ContactType, and lets it
 * cross Android Parcel boundaries. Equality and hashing cover all three fields, while toString
 * shows only the label and value.
 */
package ui.norsalio

import android.os.Parcel
import android.os.Parcelable

class NorsaLioPlaceContactModel(
        val label: String,
        val value: String,
        val type: ContactType
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NorsaLioPlaceContactModel) return false

        if (label != other.label) return false
        if (value != other.value) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        var result = label.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "$label, $value"
    }

    /**
     * The type is written by name so createFromParcel can restore it with valueOf. The three
     * strings must be read back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(label)
        out.writeString(value)
        out.writeString(type.name)
    }

    internal class ContactModelCreator : Parcelable.Creator<NorsaLioPlaceContactModel> {

        override fun newArray(size: Int) = arrayOfNulls<NorsaLioPlaceContactModel>(size)

        /**
         * The non-null assertions hold for parcels written by writeToParcel, which writes three
         * non-null strings. A name that matches no ContactType makes valueOf throw.
         */
        override fun createFromParcel(parcel: Parcel) =
                NorsaLioPlaceContactModel(parcel.readString()!!, parcel.readString()!!, ContactType.valueOf(parcel.readString()!!))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NorsaLioPlaceContactModel> = ContactModelCreator()
    }
}
