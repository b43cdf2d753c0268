/*
 * Holds the new-message screen's state: search text, chosen address chips, the entry chip, contact
 * lists and an optional contacts Intent. writeToParcel writes each list as a count followed by its
 * items, and CREATOR reads the fields back in the same order. Any added field must go at the same
 * position in both, or every later read is misaligned. containsAddress tells whether an address is
 * already among the chips.
 */
package ui.messages.newmessage

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import ui.messages.models.AddressModel
import ui.messages.models.ContactItemModel

data class NewMessageState(
    val addressSearchText: String,
    val addressChipItems: List<AddressChipItem>,
    val entryChipItem: EntryChipItem,
    val availableContacts: List<ContactItemModel>,
    val socialContacts: List<AddressModel>,
    val contactsIntent: Intent? = null
) : Parcelable {
    /**
     * Only the address strings are compared, ignoring case, so "Foo@x" matches an existing chip
     * "foo@x".
     */
    fun containsAddress(addressModel: AddressModel): Boolean {
        return addressChipItems.any {
            it.addressModel.address.equals(addressModel.address, ignoreCase = true)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressSearchText)
        // The count goes before the items so the reader knows how many times to repeat.
        parcel.writeInt(addressChipItems.size)
        addressChipItems.forEach {
            it.writeToParcel(parcel, flags)
        }
        // The entry chip is written inline without a class name, so the reader must call
        // EntryChipItem.CREATOR directly at this exact point.
        entryChipItem.writeToParcel(parcel, flags)
        parcel.writeInt(availableContacts.size)
        availableContacts.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(socialContacts.size)
        socialContacts.forEach {
            it.writeToParcel(parcel, flags)
        }
        // writeParcelable records the class, or a null marker, so a missing contactsIntent
        // round-trips as null.
        parcel.writeParcelable(contactsIntent, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewMessageState> = object : Parcelable.Creator<NewMessageState> {
            override fun createFromParcel(parcel: Parcel) = NewMessageState(
                parcel.readString()!!,
                mutableListOf<AddressChipItem>().also { list ->
                    repeat(parcel.readInt()) {
                        // Calls the CREATOR directly to match the inline writeToParcel calls used
                        // when writing.
                        val addressChipItem = AddressChipItem.CREATOR.createFromParcel(parcel)
                        list.add(addressChipItem)
                    }
                },
                EntryChipItem.CREATOR.createFromParcel(parcel),
                mutableListOf<ContactItemModel>().also { list ->
                    repeat(parcel.readInt()) {
                        val contactItemModel = ContactItemModel.CREATOR.createFromParcel(parcel)
                        list.add(contactItemModel)
                    }
                },
                mutableListOf<AddressModel>().also { list ->
                    repeat(parcel.readInt()) {
                        val addressModel = AddressModel.CREATOR.createFromParcel(parcel)
                        list.add(addressModel)
                    }
                },
                parcel.readParcelable(NewMessageState::class.java.classLoader)
            )

            override fun newArray(size: Int) = arrayOfNulls<NewMessageState>(size)
        }
    }
}
