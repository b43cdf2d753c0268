package ui.messages

import com.garmin.explore.devicedefs.smart.MessageStatus
import app.db.inreach.DbMessageId

/**
 * Combines existing status flags with updated message states, once combined with previous messages states,
 * to produce the result of the updated status value
 */
internal fun MessagesDataSource.countUpdatedMessages(statusByDbId: Map<DbMessageId, Set<MessageStatus>>): Int {
    // The map's keys select the rows; the lambda returns the flags to store for each row.
    return messagesDao.updateStatuses(
        statusByDbId.keys
    ) {
        val updatedStateFlags = statusByDbId[it.messageId]

        if (updatedStateFlags == null) {
            // no message update for this message
            return@updateStatuses it.status
        }

        // Stored flags are decoded to states, combined with the update, then encoded back to
        // flags.
        val messageStates = dbAdapter.statusesFromFlags(it.status)

        val newMessageStates = combineStatuses(messageStates, updatedStateFlags)

        val newStatusFlags = dbAdapter.statusFlags(newMessageStates)

        return@updateStatuses newStatusFlags
    }
}
