/*
 * Posts a success or failure reply-status notification for a message thread, using the thread's
 * uuid hash code as the notification id.
 */
package devices.gdi

import ui.messages.models.ThreadItemModel

internal class ThreadNotificationUpdate(
    private val service: GdiForegrounderService,
    private val thread: ThreadItemModel,
    private val success: Boolean,
) {
    fun update() {
        service.notificationManager.notify(
            thread.uuidHashCode(),
            service.messagesNotifications.buildReplyStatusNotification(thread, success),
        )
    }
}
