package com.garmin.explore.sync.inreach

internal enum class InReachSyncComponent {
    PRESET,
    SOCIAL,
    QUICK_TEXT,
    CONTACT
}
