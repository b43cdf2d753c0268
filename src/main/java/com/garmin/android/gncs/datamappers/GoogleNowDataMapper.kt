package com.garmin.android.gncs.datamappers

import android.os.Bundle

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationStatus

/**
 * Maps certain attributes of GNCSNotificationInfo corresponding to the Google Now app.
 * A notification whose content matches the previous one is reported as UPDATED.
 */
class GoogleNowDataMapper : ConfigurableDataMapper() {

    /**
     * Per mapper instance, holds the last mapped notification of any status, so each call compares
     * against the one before it.
     */
    private var lastNotification: GNCSNotificationInfo? = null

    override fun mapStatus(ni: GNCSNotificationInfo, newPost: Bundle?, oldPost: GNCSNotificationInfo?) {
        super.mapStatus(ni, newPost, oldPost)

        // Runs after super, so a content match overrides whatever status the base mapping chose.
        if (ni.contentMatches(lastNotification, false)) {
            ni.status = NotificationStatus.UPDATED
        }

        lastNotification = ni
    }

}
