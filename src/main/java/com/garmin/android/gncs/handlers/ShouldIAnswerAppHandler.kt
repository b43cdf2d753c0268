/*
 * Sends exactly the missed-call and incoming-call notifications and ignores currentSend, so any
 * other type, including null, is refused.
 */
package com.garmin.android.gncs.handlers

import com.garmin.android.gncs.GNCSNotificationInfo

class ShouldIAnswerAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, currentSend: Boolean): Boolean {
        val type = ni.type
        return type == GNCSNotificationInfo.NotificationType.MISSED_CALL || type == GNCSNotificationInfo.NotificationType.INCOMING_CALL
    }

}
