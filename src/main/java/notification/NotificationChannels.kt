package notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

/**
 * Creates the notification channel with the given lock-screen visibility and importance. Channels exist only from
 * Android O, so below it, or without an importance, nothing is created.
 */
fun NotificationManager.createChannel(
    id: String,
    name: String,
    lockscreenVisibility: Int,
    importance: Int?,
    showBadge: Boolean = true
) {
    if (importance == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    createNotificationChannel(NotificationChannel(id, name, importance).also {
        it.lockscreenVisibility = lockscreenVisibility
        it.setShowBadge(showBadge)
    })
}
