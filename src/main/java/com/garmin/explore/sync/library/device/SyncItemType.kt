package com.garmin.explore.sync.library.device

internal enum class SyncItemType {
    Track,
    Route,
    Activity,
    ActiveLine,
    NavigationLine,
    Course,
}
