/*
 * Suspends until the thread's message updates are fetched, then passes them to the data source's
 * status-notification sender.
 */
package devices.gdi

import kotlinx.coroutines.rx2.await
import ui.messages.models.ThreadItemModel

suspend fun GdiForegrounderService.refreshThreadMessages(thread: ThreadItemModel) {
    val messagesUpdates = messagesDataSource.observeMessageUpdates(thread.uuid).await()
    messagesDataSource.sendMessageStatusNotification(messagesUpdates)
}
