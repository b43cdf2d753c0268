/*
 * Holds one row of the message thread list: the thread, its last message's status, text and dates,
 * its addresses, and the row's view type and selection flags. The trailing fields have defaults,
 * so callers can leave them out. Rows travel through Android Parcels by way of PaperParcel. diff
 * lets a list compare two rows by the kinds of change between them.
 */
package ui.messages.models

import android.os.Parcelable
import java.util.Date
import paperparcel.PaperParcel
import paperparcel.PaperParcelable
import ui.messages.threadslist.ViewType

@PaperParcel
data class MessageThreadListItemModel(
    val thread: ThreadItemModel,
    val lastMessageStatus: Int?,
    val lastMessageContent: String?,
    val lastMessageCreationDate: Date?,
    val lastMessageReceivedDate: Date?,
    val addresses: List<AddressModel>,
    val viewType: ViewType = ViewType.View,
    val selectable: Boolean = false,
    val selected: Boolean = false,
    val lastFailedMessageDate: Date? = null
) : PaperParcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageThreadListItemModel> = PaperParcelMessageThreadListItemModel.CREATOR
    }

    // Bit mask of the parts that differ from the given model.
    fun diff(model: MessageThreadListItemModel): Int {
        // Several fields share a bit: 4 covers both dates; 8 covers status, view type and failed
        // date; 16 covers both selection flags. If only the content and the selected flag differ,
        // the result is 2 or 16 = 18. Equal rows, including nulls on both sides, give 0.
        return ((if (thread.uuid == model.thread.uuid) 0 else 1)
                or (if (lastMessageContent == model.lastMessageContent) 0 else 2)
                or (if (lastMessageReceivedDate == model.lastMessageReceivedDate) 0 else 4)
                or (if (lastMessageCreationDate == model.lastMessageCreationDate) 0 else 4)
                or (if (lastMessageStatus == model.lastMessageStatus) 0 else 8)
                or (if (viewType == model.viewType) 0 else 8)
                or (if (selectable == model.selectable) 0 else 16)
                or (if (selected == model.selected) 0 else 16)
                or (if (lastFailedMessageDate == model.lastFailedMessageDate) 0 else 8))
    }
}
