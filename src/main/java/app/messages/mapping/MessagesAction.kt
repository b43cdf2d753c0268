/*
 * Actions for the messages screen: an initial action and sending a composed message.
 */
package app.messages.mapping

sealed class MessagesAction {
    object Initial : MessagesAction()

    data class SendNewMessage(val model: NewMessageModel) : MessagesAction()
}
