/*
 * Sends each message's service model to the messaging manager, with one updateMessages call for
 * each device unit id.
 */
package ui.messages

import app.db.inreach.MessageEntity

internal suspend fun MessagesDataSource.sendMessageStatusNotification(messages: List<MessageEntity>) {
    messages.groupBy { it.deviceUnitId }.forEach {
        val unitId = it.key
        messagingManager.updateMessages(
            unitId,
            it.value.map { message -> message.toServiceModelFor() }
        )
    }
}
