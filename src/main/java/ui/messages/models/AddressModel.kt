/*
 * AddressModel holds one message recipient: the address text, an optional contact, a type code and
 * two optional ids. It implements Parcelable by hand. writeToParcel writes the fields in a fixed
 * order and puts a 0/1 presence flag before each nullable field. AddressCreator reads them back in
 * the same order, so the two methods must always be changed together.
 */
package ui.messages.models

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class AddressModel(
    val address: String,
    val contact: ContactItemModel?,
    val addressType: Int,
    val unresolvedAddressId: Int? = null,
    val presetId: Int? = null
) : Parcelable {

    companion object {
        @SuppressLint("ParcelClassLoader")
        @JvmField
        val CREATOR: Parcelable.Creator<AddressModel> = AddressCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(address)
        // The 0 or 1 marker tells the reader whether a contact payload follows, so a null contact
        // writes only one int.
        if (contact == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            contact.writeToParcel(out, flags)
        }
        out.writeInt(addressType)
        if (unresolvedAddressId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(unresolvedAddressId)
        }
        if (presetId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(presetId)
        }
    }

    class AddressCreator : Parcelable.Creator<AddressModel> {
        override fun createFromParcel(parcel: Parcel): AddressModel {
            // Reads must mirror writeToParcel exactly. Each nullable field first reads its flag
            // int, and only a nonzero flag consumes the value that follows, so the order of these
            // arguments is part of the format.
            return AddressModel(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else ContactItemModel.CREATOR.createFromParcel(parcel),
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AddressModel?> = arrayOfNulls(size)
    }

}
