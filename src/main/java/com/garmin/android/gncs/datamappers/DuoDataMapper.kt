package com.garmin.android.gncs.datamappers

import android.os.Bundle

import com.garmin.android.gncs.GNCSNotificationInfo

/**
 * Maps certain attributes of GNCSNotificationInfo corresponding to the Duo app.
 * Updated notifications are reported as NEW.
 */
class DuoDataMapper : ConfigurableDataMapper() {

    /**
     * Runs after super so that an UPDATED status set by the base mapping is always turned into
     * NEW.
     */
    override fun mapStatus(ni: GNCSNotificationInfo, newPost: Bundle?, oldPost: GNCSNotificationInfo?) {
        super.mapStatus(ni, newPost, oldPost)
        if (ni.status == GNCSNotificationInfo.NotificationStatus.UPDATED) 
            ni.status = GNCSNotificationInfo.NotificationStatus.NEW
    }


}
