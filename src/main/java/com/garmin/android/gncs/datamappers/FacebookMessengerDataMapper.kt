package com.garmin.android.gncs.datamappers

import android.os.Bundle

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationStatus
import com.garmin.android.util.GNCSCoreUtil

/**
 * Maps certain attributes of GNCSNotificationInfo corresponding to the Facebook Messenger app.
 * A notification posted after its previous version was removed is reported as NEW.
 */
class FacebookMessengerDataMapper : GenericDataMapper() {

    override fun mapStatus(ni: GNCSNotificationInfo, newPost: Bundle?, oldPost: GNCSNotificationInfo?) {
        var setNew = false
        // When the previous version was REMOVED, the base status mapping is skipped entirely and
        // the post is forced to NEW.
        if (NotificationStatus.REMOVED == oldPost?.status) {
            ni.status = NotificationStatus.NEW
            setNew = true
        } else {
            super.mapStatus(ni, newPost, oldPost)
        }
        // Only the forced NEW path refreshes the status timestamp; statuses from the base mapping
        // keep whatever timestamp it set.
        if (setNew) {
            GNCSCoreUtil.logDebug(TAG
                + "mapStatus -> shouldSendToDevice incoming set to NEW"
                + ", incoming type " + ni.type.name)
            ni.statusTimestamp = System.currentTimeMillis()
        }
    }

    companion object {
        private const val TAG = "FacebookMessengerDataMapper: "
    }
}
