/*
 * Holds one preset message for display in the presets list and lets it pass through a Parcel.
 * writeToParcel writes the id, the recipient count, each recipient, the message text and the
 * device unit id, and ParcelCreator reads them back in that same order, so the two must change
 * together. compareFields returns a bit mask of which displayed fields differ, and the adapter's
 * diff callback uses it as a change payload.
 */
package ui.messages.presets

import android.os.Parcel
import android.os.Parcelable
import devices.ParcelableUnitId
import ui.messages.models.AddressModel

data class PresetMessageUiModel(
    val messageId: Int,
    val recipients: List<AddressModel>,
    val message: String?,
    val deviceUnitId: ParcelableUnitId
) : PresetItem(), Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PresetMessageUiModel> = ParcelCreator()
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeInt(messageId)
        // The count goes first so the reader knows how many recipients follow; an empty list
        // writes 0 and no entries.
        out.writeInt(recipients.size)
        recipients.forEach { it.writeToParcel(out, i) }
        out.writeString(message)
        deviceUnitId.writeToParcel(out, i)
    }

    // 0 -> no change
    // 1 -> recipients changed
    // 2 -> message text changed
    // 3 -> both recipients and message changed
    fun compareFields(other: PresetMessageUiModel): Int {
        // Bits are ORed together, so if recipients differ but the message is equal the result is
        // 1, and if both differ it is 1 or 2 = 3; messageId and deviceUnitId are not compared.
        var res = 0
        if (recipients != other.recipients) res = res or 1
        if (message != other.message) res = res or 2
        return res
    }

    override fun describeContents(): Int = 0

    class ParcelCreator : Parcelable.Creator<PresetMessageUiModel> {
        override fun createFromParcel(parcel: Parcel): PresetMessageUiModel {
            val messageId = parcel.readInt()
            val listSize = parcel.readInt()
            // The list is sized from the count written by writeToParcel; a count of 0 gives an
            // empty list.
            val recipients = ArrayList<AddressModel>(listSize).apply {
                repeat(listSize) {
                    add(AddressModel.CREATOR.createFromParcel(parcel))
                }
            }
            // A null message written by writeString comes back as null here.
            val message = parcel.readString()
            val deviceUnitId = ParcelableUnitId.CREATOR.createFromParcel(parcel)

            return PresetMessageUiModel(messageId, recipients, message, deviceUnitId)
        }

        override fun newArray(size: Int): Array<PresetMessageUiModel?> = arrayOfNulls(size)
    }

}
