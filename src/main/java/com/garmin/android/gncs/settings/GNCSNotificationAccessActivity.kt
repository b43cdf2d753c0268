package com.garmin.android.gncs.settings

import android.app.Activity
import android.companion.CompanionDeviceManager
import android.content.ComponentName
import android.os.Build
import android.os.Bundle
import com.garmin.android.gncs.GNCSListenerService

/**
 * Empty activity aimed at turning on the Notification Listener Service.
 * If the host device supports [CompanionDeviceManager.requestNotificationAccess] and has at least one associated
 * companion device, this activity launches [CompanionDeviceManager.requestNotificationAccess] to enable the
 * [com.garmin.android.gncs.GNCSListenerService], then immediately finishes.
 *
 * Don't expect to send any result back to the caller as all interactions are asynchronous in nature.
 */
class GNCSNotificationAccessActivity : Activity() {
    /** Attempts to enable [GNCSListenerService]. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Only use the companion device manager when a companion device is associated, and request listener
            // access if it isn't granted yet.
            val deviceManager = applicationContext.getSystemService(CompanionDeviceManager::class.java)?.run {
                if (associations.isEmpty()) null else this
            }

            if (deviceManager != null) {
                val listenerName = ComponentName(applicationContext.packageName, GNCSListenerService::class.java.name)
                if (!deviceManager.hasNotificationAccess(listenerName)) {
                    deviceManager.requestNotificationAccess(listenerName)
                }
            }
        }
        // Always finish immediately, this is just a helper for enabling the Listener Service if it's supported
        // by the host.
        finish()
    }
}
