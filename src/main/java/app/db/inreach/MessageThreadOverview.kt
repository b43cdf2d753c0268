/*
 * Summarizes a thread with one message's id, content, status and dates, plus an optional last
 * failure date.
 */
package app.db.inreach

import java.util.Date
import java.util.UUID

data class MessageThreadOverview(
        val thread: ThreadEntity,
        val messageUuid: UUID,
        val content: String?,
        val status: Int,
        val creationDate: Date,
        val receivedDate: Date?,
        val lastFailedMessageDate: Date?,
)
