/*
 * Keeps an allowed notification unless it is an incoming call, and never turns a refusal into a
 * send.
 */
package com.garmin.android.gncs.handlers

import com.garmin.android.gncs.GNCSNotificationInfo

class SamsungDialerAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, currentSend: Boolean): Boolean {
        var sendToDevice = false
        if (currentSend) {
            val type = ni.type
            // A null type fails the first check, so untyped notifications are not sent either.
            if (type != null && type != GNCSNotificationInfo.NotificationType.INCOMING_CALL) {
                sendToDevice = true
            }
        }
        return sendToDevice
    }

}
