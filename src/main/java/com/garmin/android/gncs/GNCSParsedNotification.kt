/*
 * Holds what parsing a notification produces: its info, an optional existing info, the extras
 * bundle, and the regular and wearable action lists. Each is set once from the constructor.
 */
package com.garmin.android.gncs

import android.os.Bundle
import com.garmin.android.gncs.persistence.GNCSNotificationAction

/**
 * [GNCSParsedNotification] contains the result of parsing a notification.
 */
class GNCSParsedNotification(
    notificationInfo: GNCSNotificationInfo,
    existingInfo: GNCSNotificationInfo?,
    extras: Bundle?,
    actions: List<GNCSNotificationAction>,
    wearableActions: List<GNCSNotificationAction>
) {

    @JvmField val notificationInfo: GNCSNotificationInfo = notificationInfo

    @JvmField val extras: Bundle? = extras

    @JvmField val existingInfo: GNCSNotificationInfo? = existingInfo

    @JvmField val actions: List<GNCSNotificationAction> = actions

    @JvmField val wearableActions: List<GNCSNotificationAction> = wearableActions
}
