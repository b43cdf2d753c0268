/*
 * A chip with no fields that can still pass through a Parcel. It writes one int and reads it back
 * so the bytes stay balanced.
 */
package ui.messages.newmessage

import android.os.Parcel
import android.os.Parcelable

class SendToChipItem() : ChipItem, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The constant written here is read and discarded by createFromParcel.
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendToChipItem> = object : Parcelable.Creator<SendToChipItem> {
            override fun createFromParcel(parcel: Parcel): SendToChipItem {
                // Consuming the int keeps later reads from a shared Parcel aligned.
                parcel.readInt()
                return SendToChipItem()
            }

            override fun newArray(size: Int) = arrayOfNulls<SendToChipItem>(size)
        }
    }
}
