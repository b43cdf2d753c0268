/*
 * Holds one contact's names, addresses and optional Android contact id so it can be passed between
 * Android components as a Parcelable. writeToParcel and ContactItemCreator.createFromParcel must
 * handle the fields in the same fixed order. The nullable androidContactId goes through a 0/1
 * presence int, and the boolean goes through as an int. The secondary constructor builds an
 * editable contact from a single address, and the default list parameters then wrap that address
 * into a one-element list.
 */
package ui.messages.models

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class ContactItemModel(
    val uuid: UUID = UUID.randomUUID(),
    val firstName: String? = null,
    val lastName: String? = null,
    val organization: String? = null,
    val email: String? = null,
    val mobile: String? = null,
    val inReach: String? = null,
    val availableEmailAddresses: List<String>? = email?.let {
        /**
         * A non-null email gives a one-element list, while a null email leaves the list null
         * rather than empty.
         */
        buildList { add(it) }
    },
    val availableMobileNumbers: List<String>? = mobile?.let {
        buildList { add(it) }
    },
    val availableInreachAddresses: List<String>? = inReach?.let {
        buildList { add(it) }
    },
    val androidContactId: Long? = null,
    val isEditable: Boolean = false
) : Parcelable {
    // addressType: 0 = mobile number, 1 = inReach address, 2 = email address
    constructor(
        address: String,
        addressType: Int,
    ) : this(
        email = if (addressType == 2) address else null,
        mobile = if (addressType == 0) address else null,
        inReach = if (addressType == 1) address else null,
        isEditable = true
    )

    // True only when more than one mobile number or more than one email address is known. inReach
    // addresses are not counted, and a null list counts as zero.
    fun hasMultipleAddresses() =
        availableMobileNumbers.orEmpty().size > 1 || availableEmailAddresses.orEmpty().size > 1

    override fun describeContents(): Int {
        return 0
    }

    @Suppress("CyclomaticComplexMethod")
    override fun writeToParcel(out: Parcel, flags: Int) {
        // uuid is written as a Serializable, so the reader must cast readSerializable back to UUID
        // at this same position.
        out.writeSerializable(uuid)
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(organization)
        out.writeString(email)
        out.writeString(mobile)
        out.writeString(inReach)
        out.writeStringList(availableEmailAddresses)
        out.writeStringList(availableMobileNumbers)
        out.writeStringList(availableInreachAddresses)
        // Writing a 1 flag before the long, or a lone 0 when the id is null, lets the reader tell
        // null apart from any real id.
        androidContactId?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)
        out.writeInt(if (isEditable) 1 else 0)
    }

    companion object ContactItemCompanion {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactItemModel> = ContactItemCreator()
    }

    class ContactItemCreator : Parcelable.Creator<ContactItemModel> {
        @Suppress("CyclomaticComplexMethod")
        override fun createFromParcel(parcel: Parcel) = ContactItemModel(
            parcel.readSerializable() as UUID,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
            if (parcel.readInt() == 0) {
                // A 0 flag means no long follows, so nothing more is read for this field.
                null
            } else {
                parcel.readLong()
            },
            parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<ContactItemModel?>(size)
    }
}
