package com.garmin.android.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.garmin.android.gncs.GNCSListenerService
import system.notifications.cancelNotification

/**
 * Called when the user chooses not to be asked for notification access again.
 */
class DoNotAskPermissionAgainReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        val appContext = context.applicationContext

        cancelNotification(appContext)

        // With no config or no callback, only the notification cancel above takes effect.
        val params = GNCSListenerService.getConfig()
        params?.appCallback?.userBlocksNotificationAccessRequests()
    }
}
