package com.garmin.android.gncs;

/**
 * Told by GNCSNotificationManager of every notification that it posts, updates or removes.
 */
public interface GNCSNotificationListener {

    void onNotificationPosted(GNCSNotificationInfo notificationInfo);

    void onNotificationUpdated(GNCSNotificationInfo notificationInfo);

    void onNotificationRemoved(GNCSNotificationInfo notificationInfo);
}
