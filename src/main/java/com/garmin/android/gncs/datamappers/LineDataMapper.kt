package com.garmin.android.gncs.datamappers

import android.app.Notification
import android.os.Bundle

import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationStatus

/**
 * Maps certain attributes of GNCSNotificationInfo corresponding to the Line app.
 * Ongoing notifications are raised to at least high priority, silent call notifications
 * and non-summary sticker notifications are reported as NEW.
 */
class LineDataMapper : ConfigurableDataMapper() {

    override fun mapStatus(ni: GNCSNotificationInfo, newPost: Bundle?, oldPost: GNCSNotificationInfo?) {
        super.mapStatus(ni, newPost, oldPost)

        // Any ongoing notification below PRIORITY_HIGH is raised to it; notifications already at
        // HIGH or MAX keep their priority.
        val flags = ni.notificationFlags and Notification.FLAG_ONGOING_EVENT
        if (flags != 0 && ni.priority < Notification.PRIORITY_HIGH) {
            ni.priority = Notification.PRIORITY_HIGH
        }

        // Take call notifications out of DND
        if (ni.category == Notification.CATEGORY_CALL && ni.status == NotificationStatus.NEW_SILENT) {
            ni.status = NotificationStatus.NEW
        }

        // non-summary notifications carrying a sticker id in the post bundle are reported as NEW
        if (!ni.isGroupSummary && newPost != null && newPost.containsKey("line.sticker.id")) {
            ni.status = NotificationStatus.NEW
        }
    }

}
