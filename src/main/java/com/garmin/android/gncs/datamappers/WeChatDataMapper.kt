package com.garmin.android.gncs.datamappers

import android.os.Bundle

import com.garmin.android.gncs.GNCSNotificationInfo

/**
 * Maps certain attributes of GNCSNotificationInfo corresponding to the Wechat app.
 * An ongoing notification without a category whose content matches the previous one
 * is reported as NotificationStatus.UPDATED.
 */
class WeChatDataMapper : ConfigurableDataMapper() {

    /**
     * Updated only by ongoing notifications without a category, so other posts never affect the
     * comparison.
     */
    private var lastOngoingUnknownCategory: GNCSNotificationInfo? = null

    override fun mapStatus(ni: GNCSNotificationInfo, newPost: Bundle?, oldPost: GNCSNotificationInfo?) {
        super.mapStatus(ni, newPost, oldPost)

        if (ni.category == null && ni.isOngoing) {
            val title = ni.title
            val subtitle = ni.subTitle
            val message = ni.message
            // A post with no title, subtitle or message is never marked UPDATED.
            val infoMissing = title.isNullOrEmpty() && subtitle.isNullOrEmpty() && message.isNullOrEmpty()

            if (!infoMissing && ni.contentMatches(lastOngoingUnknownCategory, false)) {
                ni.status = GNCSNotificationInfo.NotificationStatus.UPDATED
            }

            // Stored even when its text is missing, so the next post is compared against it.
            lastOngoingUnknownCategory = ni
        }
    }

}
