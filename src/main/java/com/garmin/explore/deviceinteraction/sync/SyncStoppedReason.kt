/*
 * Lists the reasons a sync can report for having stopped.
 */
package com.garmin.explore.deviceinteraction.sync

enum class SyncStoppedReason {
    DeviceReason,
    Removed,
    Skipped,
    Disconnected,
    Rejected
}
