package com.garmin.android.gncs

import android.service.notification.StatusBarNotification

/**
 * Receives the status bar notifications that StatusBarNotificationListenerManager dispatches.
 */
interface StatusBarNotificationListener {
    fun onNotificationPosted(sbn: StatusBarNotification)

    fun onNotificationRemoved(sbn: StatusBarNotification)
}
