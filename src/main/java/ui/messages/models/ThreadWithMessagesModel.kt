package ui.messages.models

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * A thread with its messages and optional addresses, flattened into one parcel through each
 * element's own writeToParcel.
 */
data class ThreadWithMessagesModel(
    val thread: ThreadItemModel,
    val messages: List<MessageItemModel>,
    val addresses: List<AddressModel>?
) : Parcelable {
    // PARCELABLE METHODS BELOW

    /* Describe the kinds of special objects contained in this Parcelable instance's
   * marshaled representation. */
    override fun describeContents() = 0

    /** Write the values that represent the fields of the enclosing
     * [ThreadWithMessagesModel] object to @a parcel. */
    override fun writeToParcel(
        out: Parcel,
        flags: Int
    ) {
        // The thread goes first. Its creator reads exactly the fields it wrote, which leaves the
        // parcel at the message count.
        thread.writeToParcel(
            out,
            flags
        )

        // messages is never null, so only a count comes before the entries. An empty list writes
        // just 0.
        out
            .writeInt(
                messages.size
            )

        for (message in messages) {
            message
                .writeToParcel(
                    out,
                    flags
                )
        }

        // Unlike messages, addresses may be null. 0 marks null, and 1 is followed by a count and
        // the entries.
        if (addresses == null) {
            out
                .writeInt(0)
        } else {
            out
                .writeInt(1)

            out
                .writeInt(addresses.size)

            for (address in addresses) {
                address
                    .writeToParcel(
                        out,
                        flags
                    )
            }
        }
    }

    class ThreadWithMessagesModelCreator : Parcelable.Creator<ThreadWithMessagesModel> {
        /* Create a ThreadWithMessagesModel instance from the ThreadWithMessagesModel fields
    * marshaled in the @a parcel. */
        override fun createFromParcel(parcel: Parcel)
            = ThreadWithMessagesModel(
            thread = ThreadItemModel.CREATOR.createFromParcel(
                parcel
            ),

            messages = ArrayList<MessageItemModel>()
                .apply {
                    // Reads the count once, then one MessageItemModel per pass. This must mirror
                    // the write loop.
                    repeat(parcel.readInt()) {
                        add(MessageItemModel.CREATOR.createFromParcel(parcel))
                    }
                },

            addresses = if (parcel.readInt() == 0) {
                null
            } else {
                ArrayList<AddressModel>().apply {
                    repeat(parcel.readInt()) {
                        add(AddressModel.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        )

        /* Create an Array of ThreadWithMessagesModel objects. */
        override fun newArray(size: Int)
            = arrayOfNulls<ThreadWithMessagesModel>(
            size
        )
    }

    companion object {
        /* Used when marshaling a ThreadWithMessagesModel on a Parcel. */
        @JvmField
        val CREATOR = ThreadWithMessagesModelCreator()
    }
}
