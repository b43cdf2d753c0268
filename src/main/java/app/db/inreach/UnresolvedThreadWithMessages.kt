package app.db.inreach

/**
 * Pairs a thread that has no uuid yet with its messages.
 */
internal data class UnresolvedThreadWithMessages(
    val unresolvedThread: UnresolvedThread,
    val messages: List<MessageEntity>,
)
