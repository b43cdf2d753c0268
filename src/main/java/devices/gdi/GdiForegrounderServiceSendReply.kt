/*
 * Fetches the thread's message updates and sends their status notifications, then sends the reply
 * stamped with the current time and returns the data source's result.
 */
package devices.gdi

import device.unit.UnitId
import kotlinx.coroutines.rx2.await
import ui.messages.models.ThreadItemModel
import java.util.Date

suspend fun GdiForegrounderService.sendReply(thread: ThreadItemModel, replyContent: String, unitId: UnitId): Boolean {
    val messagesUpdates = messagesDataSource.observeMessageUpdates(thread.uuid).await()
    messagesDataSource.sendMessageStatusNotification(messagesUpdates)
    // The emergency send gets no thread uuid, unlike the regular send below.
    return if (thread.isEmergency) {
        messagesDataSource.sendEmergencyMessage(replyContent, Date(), null, unitId)
    } else {
        messagesDataSource.sendNewMessage(thread.uuid, replyContent, Date(), null, unitId)
    }
}
