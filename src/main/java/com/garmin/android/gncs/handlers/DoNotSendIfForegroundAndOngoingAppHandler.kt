/*
 * Lets a notification through only when the earlier decision already allows it and it is not both
 * a foreground-service and an ongoing notification.
 */
package com.garmin.android.gncs.handlers

import android.app.Notification

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.util.GNCSCoreUtil

class DoNotSendIfForegroundAndOngoingAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, currentSend: Boolean): Boolean {
        var sendToDevice = false
        // A false currentSend is never overturned here: the flags are not read and the result
        // stays false.
        if (currentSend) {
            val nFlags = ni.notificationFlags
            // is it a foreground service and ongoing?
            val isForegroundAndOngoing = (nFlags and Notification.FLAG_FOREGROUND_SERVICE) != 0 &&
                    (nFlags and Notification.FLAG_ONGOING_EVENT) != 0
            // Both bits must be set to block, so flags with only FLAG_ONGOING_EVENT still send.
            if (isForegroundAndOngoing) {
                GNCSCoreUtil.logDebug("DoNotSendIfForegroundAndOngoingAppHandler: not sending notification for package ["
                        + ni.packageName + "]")
            } else {
                sendToDevice = true
            }
        }
        return sendToDevice
    }
}
