/*
 * Turns a refusal into a send for ongoing notifications below high priority, and never refuses a
 * notification that is already allowed.
 */
package com.garmin.android.gncs.handlers

import android.app.Notification

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.util.GNCSCoreUtil

class SendUnlessOngoingAndHighPriorityAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, currentSend: Boolean): Boolean {
        var sendToDevice = true
        if (!currentSend) {
            // if the ongoing flag is set, but it's not a high priority notification then do send it
            if ((ni.notificationFlags and Notification.FLAG_ONGOING_EVENT) != 0 && ni.priority < Notification.PRIORITY_HIGH) {
                GNCSCoreUtil.logDebug("SendUnlessOngoingAndHighPriorityAppHandler: sending notification for package ["
                        + ni.packageName + "] -> ongoing flag set, and not high priority")
            } else {
                sendToDevice = false
            }
        }
        return sendToDevice
    }
}
