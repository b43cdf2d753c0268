package com.garmin.android.gncs

/**
 * What the app tells the notification service about asking the user for notification access.
 */
interface IGNCSAppCallback {

    /** The user chose not to be asked for notification access again. */
    fun userBlocksNotificationAccessRequests()

    /** Whether the notification service may ask the user for notification access itself. */
    fun allowLibraryAskForNotificationAccess(): Boolean
}
