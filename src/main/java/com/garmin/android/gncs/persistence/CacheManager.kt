package com.garmin.android.gncs.persistence

import android.text.TextUtils
import com.garmin.android.gncs.GNCSNotificationInfo
import com.garmin.android.gncs.GNCSNotificationInfo.NotificationType

/**
 * GNCS Cache Manager provides interfaces to save, remove and load cached notifications.
 */
object CacheManager {

    /**
     * Returns active notifications for the given type.
     *
     * @param type - The operation type.
     */
    fun getActiveNotifications(type: NotificationType): List<GNCSNotificationInfo> =
        GNCSNotificationDatabase.getInstance().notificationDAO().getActiveNotifications(type)

    /**
     * Returns the group summary notification for the given group key, if one exists.
     *
     * @param groupKey - Key to group a set of notifications.
     */
    fun getGroupSummaryNotification(groupKey: String): GNCSNotificationInfo? =
        getNotificationsByGroup(groupKey).firstOrNull { it.isGroupSummary() }

    /**
     * Returns the notification for the given cache key, if one exists.
     *
     * @param cacheKey - Notification key.
     */
    fun getNotification(cacheKey: String): GNCSNotificationInfo? =
        GNCSNotificationDatabase.getInstance().notificationDAO().getNotification(cacheKey)

    /**
     * Gets the notifications for the given notification type.
     *
     * @param notificationType - Notification type.
     */
    fun getNotifications(notificationType: NotificationType): MutableList<GNCSNotificationInfo> =
        GNCSNotificationDatabase.getInstance().notificationDAO().getNotifications(notificationType)

    /**
     * Returns the notifications for the given group key.
     *
     * @param groupKey - Key to group a set of notifications.
     */
    fun getNotificationsByGroup(groupKey: String): List<GNCSNotificationInfo> =
        if (TextUtils.isEmpty(groupKey)) {
            // A null or empty group key matches nothing, so the database is not queried.
            emptyList()
        } else {
            // Every method fetches the DAO through getInstance(), so all callers share the same
            // database instance.
            GNCSNotificationDatabase.getInstance().notificationDAO().getNotificationsByGroup(groupKey)
        }

    /**
     * Returns all active notifications.
     */
    fun getActiveNotifications(): MutableList<GNCSNotificationInfo> =
        GNCSNotificationDatabase.getInstance().notificationDAO().getActiveNotifications()

    /**
     * Returns the notification for given internal cache ID, if one exists.
     *
     * @param cacheId: Notification Cache Id
     */
    fun getNotification(cacheId: Long): GNCSNotificationInfo? {
        // Overloaded with getNotification(String); a Long argument looks up the internal cache ID,
        // a String looks up the notification key.
        return GNCSNotificationDatabase.getInstance().notificationDAO().getNotification(cacheId)
    }

    /**
     * Returns all notifications.
     */
    fun getNotifications(): MutableList<GNCSNotificationInfo> {
        return GNCSNotificationDatabase.getInstance().notificationDAO().getAllNotifications()
    }

    /**
     * Removes all notifications for a given app package.
     *
     * @param packageName - The single package name to be removed.
     */
    fun deleteNotifsByPackageName(packageName: String) {
        GNCSNotificationDatabase.getInstance().notificationDAO().deleteNotifsByPackageName(packageName)
    }

    /**
     * Returns active notifications for the given category.
     *
     * @param category - The notification category.
     */
    fun getActiveNotificationsOfCategory(category: String): MutableList<GNCSNotificationInfo> {
        return GNCSNotificationDatabase.getInstance().notificationDAO().getActiveNotificationsOfCategory(category)
    }

    /**
     * Returns the maximum cache ID of all cached notifications.
     */
    fun getMaxCacheId(): Int {
        return GNCSNotificationDatabase.getInstance().notificationDAO().getMaxCacheId()
    }

    /**
     * Returns the notifications for the given package name.
     *
     * @param packageName - The single package name.
     */
    fun getNotificationsByPackage(packageName: String): List<GNCSNotificationInfo> {
        return GNCSNotificationDatabase.getInstance().notificationDAO().getNotificationsByPackage(packageName)
    }

    /**
     * Returns the number of events for the given type.
     *
     * @param type - The notification operation type.
     */
    fun getNumberOfEventsForType(type: NotificationType): Int {
        return GNCSNotificationDatabase.getInstance().notificationDAO().getNumberOfEvents(type)
    }

    /**
     * Returns all the removed notifications.
     */
    fun getRemovedNotifications(): MutableList<GNCSNotificationInfo> {
        return GNCSNotificationDatabase.getInstance().notificationDAO().getRemovedNotifications()
    }

    /**
     * Returns true if the group holds at least two notifications, otherwise returns false.
     *
     * @param groupKey - Key to group a set of notifications.
     */
    fun groupNotificationHasChildren(groupKey: String): Boolean =
            if (TextUtils.isEmpty(groupKey)) {
                // A null or empty key never counts as a group with children.
                false
            } else {
                // At least two rows under the key are needed; a group with a single notification
                // reports false.
                GNCSNotificationDatabase.getInstance().notificationDAO().getNotificationCountByGroup(groupKey) >= 2
            }

    /**
     * Removes the given notification from cache.
     *
     * @param ni - Notification info.
     */
    fun removeNotification(ni: GNCSNotificationInfo) {
        GNCSNotificationDatabase.getInstance().notificationDAO().removeNotification(ni)
    }

    /**
     * Removes all notifications for the given type.
     *
     * @param type - The notification operation type.
     */
    fun removeNotifications(type: NotificationType) {
        GNCSNotificationDatabase.getInstance().notificationDAO().removeNotifications(type)
    }

    /**
     * Removes the stale notifications from cache.
     * @param time - Time limit used for deleting stale notifications.
     */
    fun removeStaleNotifications(time: Long) {
        // How the time limit is compared against stored notifications is decided by the DAO query.
        GNCSNotificationDatabase.getInstance().notificationDAO().removeStaleNotifications(time)
    }

    /**
     * Save the notification info into the Notification Database Room.
     *
     * @param ni - Notification info.
     */
    fun saveNotification(ni: GNCSNotificationInfo) {
        GNCSNotificationDatabase.getInstance().notificationDAO().saveNotification(ni)
    }
}
