/*
 * Behaves as the configurable mapper, except that media population always drops the large icon.
 */
package com.garmin.android.gncs.datamappers

import android.os.Bundle

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.util.GNCSCoreUtil

/**
 * Just default datamapper that drops large iconbitmap
 */
class IgnoreLargeIconMMSDataMapper : ConfigurableDataMapper() {
    override fun populateMedia(notificationInfo: GNCSNotificationInfo,
                               notification: Bundle?,
                               dropLargeIcon: Boolean) {
        GNCSCoreUtil.logDebug(TAG
                + " populateMedia for [" + notificationInfo.notificationKey + "] ")
        // This passes true whatever dropLargeIcon the caller gave, so the large icon can never be
        // kept through this mapper.
        super.populateMedia(notificationInfo, notification, true)
    }

    companion object {
        const val TAG = "MMS# IgnoreLargeIconMMSDataMapper: "
    }
}
