/*
 * Declares the stored operations on cached notifications: single rows are saved or removed, bulk
 * removal goes by type, package or a removed time, and reads select by cache key, cache id, group,
 * package, category or type.
 */
package com.garmin.android.gncs.persistence;

import com.garmin.android.gncs.GNCSNotificationInfo;

import java.util.List;

/**
 * Access to the cached notifications (notification_info); GNCSNotificationDAO_Impl holds the queries.
 */
public interface GNCSNotificationDAO {
    void saveNotification(GNCSNotificationInfo info);

    void removeNotification(GNCSNotificationInfo info);

    void removeNotifications(GNCSNotificationInfo.NotificationType type);

    void removeStaleNotifications(long removedTime);

    void deleteNotifsByPackageName(String packageName);

    int getMaxCacheId();

    int getNotificationCountByGroup(String groupKey);

    List<GNCSNotificationInfo> getNotificationsByGroup(String groupKey);

    List<GNCSNotificationInfo> getNotificationsByPackage(String packageName);

    List<GNCSNotificationInfo> getActiveNotificationsOfCategory(String category);

    /**
     * The two getNotification overloads differ only by key type; an int argument widens to long
     * and so reaches the cache id lookup, never this one.
     */
    GNCSNotificationInfo getNotification(String cacheKey);

    GNCSNotificationInfo getNotification(long cacheId);

    List<GNCSNotificationInfo> getRemovedNotifications();

    List<GNCSNotificationInfo> getAllNotifications();

    List<GNCSNotificationInfo> getNotifications(GNCSNotificationInfo.NotificationType type);

    List<GNCSNotificationInfo> getActiveNotifications();

    List<GNCSNotificationInfo> getActiveNotifications(GNCSNotificationInfo.NotificationType type);

    int getNumberOfEvents(GNCSNotificationInfo.NotificationType type);
}
