package com.garmin.android.gncs.handlers

import android.app.Notification

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.util.GNCSCoreUtil

/**
 * If the LOCAL_ONLY flag is set, the notification is not to be sent to any wearables.
 */
class DoNotSendIfLocalAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, currentSend: Boolean): Boolean {
        // A false currentSend stays false; this handler can only block, never enable, a send.
        var sendToDevice = false
        if (currentSend) {
            val isLocalOnly = (ni.notificationFlags and Notification.FLAG_LOCAL_ONLY) != 0
            sendToDevice = !isLocalOnly
            if (!sendToDevice) {
                GNCSCoreUtil.logDebug("DoNotSendIfLocalAppHandler: not sending notification for package ["
                        + ni.packageName + "] -> local only flag set")
            }
        }
        return sendToDevice
    }
}
