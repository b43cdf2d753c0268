package com.garmin.android.gncs.datamappers

import android.content.Context
import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSParsedNotification

/**
 * Mapper for apps whose notification actions are not offered on the device: the notification
 * keeps no actions, so no simple action is mapped either.
 */
class NoActionDataMapper : ConfigurableDataMapper() {

    override fun mapAdvancedActions(parsedNotification: GNCSParsedNotification, notificationInfo: GNCSNotificationInfo, context: Context) {
        notificationInfo.actions = ArrayList()
    }
}
