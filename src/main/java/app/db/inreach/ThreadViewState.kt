/*
 * Mutable holder for the current thread and its messages, initially empty.
 */
package app.db.inreach

class ThreadViewState {
    var thread: ThreadEntity? = null
    var messages: List<MessageEntity> = emptyList()
}
