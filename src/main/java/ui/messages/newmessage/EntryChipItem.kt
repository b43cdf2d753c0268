/*
 * Holds the text typed into the recipient entry chip and whether that chip is active. It compares
 * two states as a bit mask and round-trips through a Parcel in field order.
 */
package ui.messages.newmessage

import android.os.Parcel
import android.os.Parcelable

data class EntryChipItem(
    var searchText: String,
    val isActive: Boolean = true
) : ChipItem, Parcelable {

    // Returns a bit mask: 1 when the search text changed, 2 when the active state changed
    fun compareChanges(other: EntryChipItem): Int {
        var result = 0

        // An empty text on this side never sets bit 1. Example: "ab" vs "a" with the same active
        // flag gives 1, and "" vs "a" with differing flags gives 2.
        if (searchText.isNotEmpty() && searchText != other.searchText) {
            result = result or 1
        }

        if (isActive != other.isActive) {
            result = result or 2
        }

        return result
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(searchText)
        // The Boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isActive) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntryChipItem> = object : Parcelable.Creator<EntryChipItem> {
            override fun createFromParcel(parcel: Parcel) = EntryChipItem(
                parcel.readString()!!,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<EntryChipItem>(size)
        }
    }
}
