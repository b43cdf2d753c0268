/*
 * Models the rows of a message thread list as a sealed hierarchy: a thread row carrying its
 * last-message details, or an empty placeholder. Thread rows can be compared field by field into a
 * bitmask of changed groups. They are written to and rebuilt from a Parcel in one fixed positional
 * field order.
 */
package ui.messages.models

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import ui.messages.threadslist.ViewType

/**
 * Only the two subclasses declared here can extend this, so a when over it can cover every row
 * kind.
 */
sealed class MessageListItem {

    data class MessageThreadListItemModel(
        val thread: ThreadItemModel,
        val lastMessageStatus: Int?,
        val lastMessageContent: String?,
        val lastMessageCreationDate: Date,
        val lastMessageReceivedDate: Date?,
        val addresses: List<AddressModel>,
        val viewType: ViewType = ViewType.View,
        val selectable: Boolean = false,
        val selected: Boolean = false,
        val lastFailedMessageDate: Date? = null
    ) : MessageListItem(), Parcelable {

        /* @return a bitmask with an updated fields bit set to 1 between this object and [other] */
        fun diffFields(other: MessageThreadListItemModel): Int {
            // Several fields share a bit: bit 2 covers both dates, bit 3 covers status, viewType
            // and failed date, and bit 4 covers selectable and selected. For example, if only
            // content and selected differ, the result is 2 or 16 = 18.
            var result = 0
            // This compares the thread's own addresses, not this item's addresses list.
            if (this.thread.addresses != other.thread.addresses) {
                result = result or (1 shl 0)
            }
            if (this.lastMessageContent != other.lastMessageContent) {
                result = result or (1 shl 1)
            }
            if (this.lastMessageReceivedDate != other.lastMessageReceivedDate) {
                result = result or (1 shl 2)
            }
            if (this.lastMessageCreationDate != other.lastMessageCreationDate) {
                result = result or (1 shl 2)
            }
            if (this.lastMessageStatus != other.lastMessageStatus) {
                result = result or (1 shl 3)
            }
            if (this.viewType != other.viewType) {
                result = result or (1 shl 3)
            }
            if (this.selectable != other.selectable) {
                result = result or (1 shl 4)
            }
            if (this.selected != other.selected) {
                result = result or (1 shl 4)
            }
            if (this.lastFailedMessageDate != other.lastFailedMessageDate) {
                result = result or (1 shl 3)
            }
            if (this.thread.isEmergencyActive != other.thread.isEmergencyActive) {
                result = result or (1 shl 5)
            }
            return result
        }

        override fun describeContents(): Int = 0

        /**
         * Reading is positional, so the write order here must match the read order in
         * createFromParcel exactly.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            thread.writeToParcel(parcel, flags)
            // A single 0 marks a missing status; otherwise 1 followed by the value
            if (lastMessageStatus == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(lastMessageStatus)
            }
            parcel.writeString(lastMessageContent)
            // Dates go in as Serializable, which lets the nullable dates pass through as null.
            parcel.writeSerializable(lastMessageCreationDate)
            parcel.writeSerializable(lastMessageReceivedDate)
            // The count is written first so the reader knows how many AddressModel entries follow.
            parcel.writeInt(addresses.size)
            addresses.forEach {
                it.writeToParcel(parcel, flags)
            }
            // The enum is stored by name; on read, valueOf throws if the name matches no ViewType
            // constant.
            parcel.writeString(viewType.name)
            parcel.writeInt(if (selectable) 1 else 0)
            parcel.writeInt(if (selected) 1 else 0)
            parcel.writeSerializable(lastFailedMessageDate)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<MessageThreadListItemModel> {
                override fun createFromParcel(parcel: Parcel): MessageThreadListItemModel {
                    return MessageThreadListItemModel(
                        ThreadItemModel.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readSerializable() as Date,
                        parcel.readSerializable() as Date?,
                        mutableListOf<AddressModel>().also {
                            repeat(parcel.readInt()) { _ ->
                                it.add(AddressModel.CREATOR.createFromParcel(parcel))
                            }
                        },
                        ViewType.valueOf(parcel.readString()!!),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readSerializable() as Date?
                    )
                }

                override fun newArray(size: Int): Array<MessageThreadListItemModel?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * A single shared instance with no data, used as a list item that is not a thread.
     */
    object EmptyItem : MessageListItem()

}
