/*
 * Enumerates six kinds of item that a sync can carry.
 */
package com.garmin.explore.sync.library.device

enum class SyncItemType {
    Track,
    Route,
    Activity,
    ActiveLine,
    NavigationLine,
    Course,
}
