package com.garmin.android.gncs.actionhandler

import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSNotificationManager
import com.garmin.android.gncs.persistence.CacheManager
import com.garmin.android.gncs.telephony.answerCall
import com.garmin.android.gncs.telephony.rejectCall
import com.garmin.android.util.GNCSCoreUtil

import injection.Injector

/**
 * Answers the incoming call.
 */
internal fun GNCSListenerService.answerIncomingCall() {
    GNCSCoreUtil.logDebug("performAction -> accept incoming call")
    answerCall(this)
}

/**
 * Rejects the incoming call belonging to the given notification.
 */
internal fun GNCSListenerService.rejectIncomingCall(notificationInfo: GNCSNotificationInfo) {
    GNCSCoreUtil.logDebug("performAction -> reject incoming call")

    // rejectCall gets the notifications that are currently active for this key, not the stored
    // notificationInfo.
    val activeNotifications =
        getActiveNotifications(arrayOf(notificationInfo.notificationKey))
    rejectCall(this, activeNotifications.firstOrNull())
}

/**
 * Dismisses the notification and, if needed, its group summary notification.
 */
fun GNCSListenerService.dismiss(notificationInfo: GNCSNotificationInfo) {

    val isGroupSummaryNeeded = Injector.get(GNCSNotificationManager::class.java)
        .shouldRemoveSummaryFor(notificationInfo)
    // The group summary is not removed together with the notification, so it is cancelled
    // explicitly when the notification manager asks for it.
    val groupSummaryNotification = if (isGroupSummaryNeeded) {
        val summaryKey = notificationInfo.groupKey
        // The summary is found in the cache by groupKey. A null result means only the notification
        // itself is cancelled.
        CacheManager.getGroupSummaryNotification(summaryKey)
    } else {
        null
    }

    GNCSCoreUtil.logDebug("performAndroidAction -> notification dismissed${if (groupSummaryNotification != null) ", including group summary" else ""}")
    cancelNotification(notificationInfo.notificationKey)
    // The summary is cancelled only when the manager asked for it and the cache held one.
    if (groupSummaryNotification != null) cancelNotification(groupSummaryNotification.notificationKey)
}
