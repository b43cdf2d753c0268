package com.garmin.android.gncs.datamappers

import android.os.Bundle
import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationStatus

/**
 * Mapper for the call screening app, which rates the caller while the phone rings by updating
 * one ongoing notification: each rating is sent as a NEW notification, not as a silent update.
 */
class ShouldIAnswerDataMapper : ConfigurableDataMapper() {

    override fun mapStatus(ni: GNCSNotificationInfo, newPost: Bundle?, oldPost: GNCSNotificationInfo?) {
        super.mapStatus(ni, newPost, oldPost)
        if (ni.status == NotificationStatus.UPDATED || ni.status == NotificationStatus.NEW_SILENT) {
            ni.status = NotificationStatus.NEW
        }
    }
}
