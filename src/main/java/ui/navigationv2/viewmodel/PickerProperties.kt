/*
 * Bundles an attribute type with a picker gravity and makes the pair Parcelable by writing each
 * value's name as a string and rebuilding it with valueOf.
 */
package ui.navigationv2.viewmodel

import android.os.Parcel
import android.os.Parcelable

data class PickerProperties(
    val attributeType: AttributeType,
    val pickerGravity: PickerGravity
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PickerProperties> {

            // Reads the two strings in the same order writeToParcel writes them; a null string
            // fails at !! and an unknown name fails in valueOf, both with an exception.
            override fun createFromParcel(parcel: Parcel): PickerProperties {
                return PickerProperties(
                    AttributeType.valueOf(parcel.readString()!!),
                    PickerGravity.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<PickerProperties?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(attributeType.name)
        out.writeString(pickerGravity.name)
    }
}
