/*
 * Pairs an unresolved thread with its list of messages.
 */
package app.db.inreach

data class UnresolvedThreadWithMessages(
    val unresolvedThread: UnresolvedThread,
    val messages: List<MessageEntity>,
)
