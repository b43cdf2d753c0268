/*
 * Carries a location flag and an optional thread through a Parcel. writeToParcel writes the flag
 * as an int, then a 0 or 1 presence marker, then the thread only when present. createFromParcel
 * reads the same fields in that order. For example, enabled with no thread writes 1 then 0.
 */
package ui.messages.threadslist

import android.os.Parcel
import android.os.Parcelable
import ui.messages.models.ThreadItemModel

data class MessageThreadState(
    val locationEnabled: Boolean,
    val thread: ThreadItemModel? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(if (locationEnabled) 1 else 0)

            if (thread == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The thread's own fields follow its marker, and ThreadItemModel.CREATOR reads
                // them back.
                thread.writeToParcel(dest, flags)
            }
        }
    }

    companion object {
        /**
         * Exposed as a static field, because the Parcelable mechanism looks up CREATOR there.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MessageThreadState> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MessageThreadState> {
        override fun createFromParcel(source: Parcel): MessageThreadState {
            with(source) {
                return MessageThreadState(
                    locationEnabled = readInt() != 0,
                    thread = if (readInt() == 0) null else ThreadItemModel.CREATOR.createFromParcel(source)
                )
            }
        }

        override fun newArray(size: Int): Array<MessageThreadState?> {
            return arrayOfNulls(size)
        }
    }
}
