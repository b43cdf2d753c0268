/*
 * Carries the message entry screen's switches and optional location snapshot through a Parcel.
 * Each Boolean is stored as an int 1 or 0. The location is preceded by a presence flag and then
 * delegates to MessageLocationInfo's own format. CREATOR reads the four fields in the same order
 * writeToParcel writes them.
 */
package ui.messages.entry

import android.os.Parcel
import android.os.Parcelable

data class MessageEntryState(
    val locationEnabled: Boolean,
    val userLocationInfo: MessageLocationInfo?,
    val showQuickText: Boolean,
    val byteCountValid: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (locationEnabled) 1 else 0)
        // A flag of 0 means no location follows, and the reader then skips
        // MessageLocationInfo.CREATOR entirely.
        if (userLocationInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userLocationInfo.writeToParcel(dest, flags)
        }
        dest.writeInt(if (showQuickText) 1 else 0)
        dest.writeInt(if (byteCountValid) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageEntryState> = object : Parcelable.Creator<MessageEntryState> {
            override fun createFromParcel(parcel: Parcel): MessageEntryState {
                return MessageEntryState(
                    locationEnabled = parcel.readInt() != 0,
                    userLocationInfo = if (parcel.readInt() == 0) {
                        null
                    } else {
                        MessageLocationInfo.CREATOR.createFromParcel(parcel)
                    },
                    showQuickText = parcel.readInt() != 0,
                    byteCountValid = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<MessageEntryState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
