/*
 * Passes on a notification that is already allowed unless it is a foreground-service notification.
 * An earlier refusal always stays a refusal.
 */
package com.garmin.android.gncs.handlers

import android.app.Notification

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.util.GNCSCoreUtil

class NoForegroundServiceAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, shouldSendToDevice: Boolean): Boolean {
        var sendToDevice = false
        if (shouldSendToDevice) {
            val nFlags = ni.notificationFlags
            // Only the foreground-service bit is tested, so a foreground-service notification is
            // blocked whether or not FLAG_ONGOING_EVENT is set.
            val isForegroundAndOngoing = (nFlags and Notification.FLAG_FOREGROUND_SERVICE) != 0
            if (isForegroundAndOngoing) {
                GNCSCoreUtil.logDebug("DoNotSendIfForegroundServiceAppHandler: not sending notification for package ["
                        + ni.packageName + "] -> foreground service flag set")
            } else {
                sendToDevice = true
            }
        }
        return sendToDevice
    }

}
