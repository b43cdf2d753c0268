package devices.gdi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import ui.messages.models.ThreadWithMessagesModel

/**
 * Deliver a notification on incoming message.
 *
 * Extract latest message for thread, add notification id to that message.
 */
internal suspend fun messageNotificationLauncher(
    service: GdiForegrounderService,
    threadWithMessages: ThreadWithMessagesModel,
) {

    // Deliver a notification on incoming message; one at a time, so that two passes over the same thread do not both
    // find the message without a notification id and notify it twice.
    withContext(Dispatchers.IO) { notifyLock.withLock {

        // Check if we already delivered notification for that message id
        val messageId = threadWithMessages.messages.last().uuid
        // last() throws NoSuchElementException when the thread has no messages.
        if (service.messagesDataSource.checkMessageExists(messageId)) {
            // This leaves only the locked block, and nothing follows it, so the function ends here.
            return@withLock
        }

        // Add new notification id to that message id
        val newMessageNotificationId = service.messagesDataSource.getNextNotificationId()
        // The id is stored before the notification is built, so a repeat call for this message
        // stops at the check above.
        service.messagesDataSource.setMessageNotificationId(
            threadWithMessages.messages.last().uuid,
            newMessageNotificationId,
        )

        service.notificationManager.notify(
            threadWithMessages.messages.last().uuid.toString(),
            newMessageNotificationId,
            service.messagesNotifications.buildUnreadThreadNotification(
                threadWithMessages,
                newMessageNotificationId,
            ),
        )
    } }
}

private val notifyLock = Mutex()
