package com.garmin.android.gncs;

/**
 * What the notification service asks of the app: whether the service may ask the user for
 * notification access, and the news that the user declined to be asked again.
 */
public interface IGNCSAppCallback {
    void userBlocksNotificationAccessRequests();

    boolean allowLibraryAskForNotificationAccess();
}
