/*
 * Builds a thread-list row from a thread overview. The last message's details come from the
 * overview, and the addresses come from the caller.
 */
package app.messages.mapping

import app.db.inreach.MessageThreadOverview
import ui.messages.models.AddressModel
import ui.messages.models.MessageListItem

internal fun MessageThreadOverview.toThreadListItemModel(
    addresses: List<AddressModel>,
    disconnected: Boolean
): MessageListItem.MessageThreadListItemModel {
    // An emergency status on the last message is dropped while disconnected, using the same rule
    // as message items.
    return MessageListItem.MessageThreadListItemModel(
        thread = thread.toThreadItemModel(),
        lastMessageStatus = status.takeIf { !it.isEmergencyCode() || !disconnected },
        lastMessageContent = content,
        lastMessageCreationDate = creationDate,
        lastMessageReceivedDate = receivedDate,
        addresses = addresses,
        lastFailedMessageDate = lastFailedMessageDate
    )
}
