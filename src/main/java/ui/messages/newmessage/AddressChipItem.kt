/*
 * Pairs an address model with a selection state for the chip list, and can report what changed
 * against a newer copy as a bit mask. diffFlags sets one bit per visible aspect, which the adapter
 * reads as 0x01 text, 0x02 style and 0x04 selection. For Parcel transport, writeToParcel and
 * ParcelCreator must handle the model first and the selection int second.
 */
package ui.messages.newmessage

import android.os.Parcel
import android.os.Parcelable

import ui.messages.models.AddressModel
import ui.messages.models.getFriendlyName

data class AddressChipItem(val addressModel: AddressModel, val isSelected: Boolean = false) : ChipItem, Parcelable {
    companion object {
        private const val FLAG_TEXT_CHANGE = 0b001
        private const val FLAG_STYLE_CHANGE = 0b010
        private const val FLAG_SELECTION_CHANGE = 0b100

        @JvmField
        val CREATOR: Parcelable.Creator<AddressChipItem> = ParcelCreator()
    }

    /**
     * Each aspect is checked on its own and the bits are ORed: a chip whose address type changes
     * and that becomes selected gives 0b010 or 0b100 = 6, and an unchanged pair gives 0.
     */
    fun diffFlags(newItem: AddressChipItem): Int {
        return when {
            addressModel.getFriendlyName() != newItem.addressModel.getFriendlyName() ->
                FLAG_TEXT_CHANGE
            else -> 0
        } or
            when {
                addressModel.addressType != newItem.addressModel.addressType -> FLAG_STYLE_CHANGE
                else -> 0
            } or
            when {
                isSelected != newItem.isSelected -> FLAG_SELECTION_CHANGE
                else -> 0
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        addressModel.writeToParcel(dest, flags)
        // Selection is stored as 1 or 0 and read back as true for any nonzero value.
        dest.writeInt(if (isSelected) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<AddressChipItem> {
        override fun createFromParcel(parcel: Parcel): AddressChipItem {
            return AddressChipItem(
                AddressModel.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AddressChipItem?> {
            return arrayOfNulls(size)
        }
    }
}
