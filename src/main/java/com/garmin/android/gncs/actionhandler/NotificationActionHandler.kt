/*
 * Turns a positive or negative response to a notification into an action. For the listed content
 * types, and for calls that carry no-reply actions, the response selects the positive or negative
 * index into noReplyActions. That entry's ID is passed to performAndroidAction with no reply text.
 * An incoming call with no such actions is answered or rejected directly. A missed call with none
 * is ignored, as are unlisted types. Exceptions are logged and not rethrown.
 */
package com.garmin.android.gncs.actionhandler

import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.util.GNCSCoreUtil

fun performNotificationAction(
    service: GNCSListenerService,
    notificationInfo: GNCSNotificationInfo,
    isPositiveAction: Boolean
) {
    try {
        when (notificationInfo.type) {
            GNCSNotificationInfo.NotificationType.OTHER,
            GNCSNotificationInfo.NotificationType.SOCIAL,
            GNCSNotificationInfo.NotificationType.LOCATION,
            GNCSNotificationInfo.NotificationType.SCHEDULE,
            GNCSNotificationInfo.NotificationType.EMAIL,
            GNCSNotificationInfo.NotificationType.SMS,
            GNCSNotificationInfo.NotificationType.NEWS,
            GNCSNotificationInfo.NotificationType.BUSINESS_AND_FINANCE,
            GNCSNotificationInfo.NotificationType.ENTERTAINMENT,
            GNCSNotificationInfo.NotificationType.VOICEMAIL,
            GNCSNotificationInfo.NotificationType.HEALTH_AND_FITNESS ->
                handleAction(service, notificationInfo, isPositiveAction)

            GNCSNotificationInfo.NotificationType.INCOMING_CALL -> {
                // With no actions, true answers the call and false rejects it.
                if (notificationInfo.noReplyActions.isEmpty()) {
                    when (isPositiveAction) {
                        true -> service.answerIncomingCall()
                        false -> service.rejectIncomingCall(notificationInfo)
                    }
                } else {
                    handleAction(service, notificationInfo, isPositiveAction)
                }
            }

            GNCSNotificationInfo.NotificationType.MISSED_CALL -> {
                // Unlike other types, a missed call without actions is not dismissed.
                if (notificationInfo.noReplyActions.isNotEmpty()) {
                    handleAction(service, notificationInfo, isPositiveAction)
                }
            }

            else -> { }
        }
    } catch (e: Exception) {
        GNCSCoreUtil.logError("performNotificationAction -> ${e.message}", e)
    }
}

private fun handleAction(
    service: GNCSListenerService,
    info: GNCSNotificationInfo,
    isPositiveAction: Boolean
) {
    // If the index is out of range, or the action ID is null or -1, the notification is dismissed
    // instead. For example, positiveActionIndex 2 with two actions gives null, so the notification
    // is dismissed.
    val actionIndex = if (isPositiveAction) info.positiveActionIndex else info.negativeActionIndex
    val action = info.noReplyActions
        .takeIf { it.isNotEmpty() }
        ?.getOrNull(actionIndex)
    val actionId = action?.id
    if (actionId == null || actionId == -1) {
        service.dismiss(info)
    } else {
        GNCSCoreUtil.logDebug("performNotificationAction -> calling 'performAndroidAction' with action ID [$actionId], is positive action [$isPositiveAction]")
        // Because the reply text is null, a reserved reply ID 94 only logs, and 95 logs and then
        // rejects the call.
        performAndroidAction(service, info, actionId, null)
    }
}
