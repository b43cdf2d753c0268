/*
 * Sends only non-summary notifications whose group key is "MissedCallNotifier" and retypes them as
 * MISSED_CALL. Because currentSend is ignored, all other notifications are blocked.
 */
package com.garmin.android.gncs.handlers

import com.garmin.android.gncs.GNCSNotificationInfo

class InCallUiAppHandler : AbstractAppHandler() {

    override fun shouldSendToDevice(ni: GNCSNotificationInfo, currentSend: Boolean): Boolean {
        var sendToDevice = false
        if (!ni.isGroupSummary && ni.groupKey == "MissedCallNotifier") {
            ni.type = GNCSNotificationInfo.NotificationType.MISSED_CALL
            sendToDevice = true
        }
        return sendToDevice
    }
}
