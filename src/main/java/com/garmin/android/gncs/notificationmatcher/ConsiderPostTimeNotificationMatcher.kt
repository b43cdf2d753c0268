package com.garmin.android.gncs.notificationmatcher

import com.garmin.android.gncs.GNCSNotificationInfo

/**
 * Matcher for apps whose notifications carry no meaningful `when`: the time check compares the
 * post times instead, with the same one-minute limit.
 */
class ConsiderPostTimeNotificationMatcher : NotificationMatcher() {

    override fun isWhenMatch(notificationInfo: GNCSNotificationInfo, otherNotificationInfo: GNCSNotificationInfo): Boolean =
        Math.abs(notificationInfo.postTime - otherNotificationInfo.postTime) < MAX_SAME_NOTIFICATION_DIFF_TIME_MS
}
