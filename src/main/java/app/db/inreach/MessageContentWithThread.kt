/*
 * Pairs one message's identifier, content and category with its entire thread record.
 */
package app.db.inreach

import java.util.UUID

data class MessageContentWithThread(
        val messageUuid: UUID,
        val messageContent: String?,
        val messageCategory: Int,
        val thread: ThreadEntity
) {
    companion object
}
