/*
 * Lists the application-side steps an InReach sync process can run.
 */
package com.garmin.explore.sync.inreach

internal enum class InReachSyncStep {
    PRESETS_TO_DEVICE,
    QUICK_TEXTS_TO_DEVICE,
    MESSAGES_FROM_DEVICE,
    MESSAGE_STATUSES_TO_DEVICE,
    CONTACTS,
    WEATHER
}
