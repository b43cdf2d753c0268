/*
 * Holds the contact details screen state as a Parcelable: the stored contact (or null), the
 * contact being edited, and the screen mode. writeToParcel and CREATOR must handle the fields in
 * the same order, or reading the parcel gets out of step.
 */
package ui.messages.contacts

import android.os.Parcel
import android.os.Parcelable
import ui.messages.models.ContactItemModel

data class ContactDetailsState(
    val existingContact: ContactItemModel?,
    val editedContact: EditedContact,
    val viewType: ContactDetailsViewType,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes a 0/1 flag so the reader knows whether contact data follows.
        dest.writeInt(if (existingContact == null) 0 else 1)
        existingContact?.writeToParcel(dest, flags)
        editedContact.writeToParcel(dest, flags)
        // Saves the enum by name, so renaming a constant breaks valueOf when the state is
        // restored.
        dest.writeString(viewType.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContactDetailsState> {
            override fun createFromParcel(parcel: Parcel): ContactDetailsState =
                ContactDetailsState(
                    existingContact = if (parcel.readInt() == 0) null else ContactItemModel.CREATOR.createFromParcel(parcel),
                    editedContact = EditedContact.CREATOR.createFromParcel(parcel),
                    viewType = ContactDetailsViewType.valueOf(parcel.readString()!!),
                )

            override fun newArray(size: Int): Array<ContactDetailsState?> =
                arrayOfNulls(size)
        }
    }
}
