package com.garmin.android.gncs.datamappers

import android.os.Bundle
import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationStatus

/**
 * Mapper for apps that post their messages as low-priority or ongoing notifications: a post the
 * base mapping makes NEW_SILENT is sent as NEW.
 */
class OverrideNewSilentDataMapper : ConfigurableDataMapper() {

    override fun mapStatus(ni: GNCSNotificationInfo, newPost: Bundle?, oldPost: GNCSNotificationInfo?) {
        super.mapStatus(ni, newPost, oldPost)
        if (ni.status == NotificationStatus.NEW_SILENT) {
            ni.status = NotificationStatus.NEW
        }
    }
}
